/*
 * A toolbar that inflates upbar_mini_layout, styles and shows its buttons from a PageOptions, and
 * turns clicks into numeric action codes sent to a MiniUpbarCallback. setCallback must run before
 * anything that touches the buttons: it looks them up, makes this view their click listener and
 * binds the built-in toolbarState. bindState picks day or night styling by isPagerVisible and sets
 * each child's visibility by a flag. It also creates or drops the BarListPopup anchored on the
 * menu button. The popup gets the callback as its item listener and this view as its dismiss
 * listener, which changes the background layout colour.
 */
package cn.ralvonex.bbs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.bar.BarListPopup;
import cn.ralvonex.bbs.bar.OnBarPopupDismissListener;
import cn.ralvonex.bbs.photo.PageOptions;

import java.util.List;

public class MiniUpbarLinearLayout extends LinearLayout implements View.OnClickListener, OnBarPopupDismissListener
{
  /**
   * Created with the view and returned by getToolbarState. onClick and onDismissed read this
   * object, whatever PageOptions was last passed to bindState, so callers that edit it must rebind
   * it to keep styling and clicks in step.
   */
  private final PageOptions toolbarState = new PageOptions();
  private MiniUpbarCallback callback;
  private ImageView loginButton;
  private ImageView menuButton;
  private ImageView refreshButton;
  private ImageView replyButton;
  private ImageView collectButton;
  private LinearLayout backgroundLayout;
  private RelativeLayout tabLayout;
  private BarListPopup popup;
  private TextView titleText;
  private ImageView pinButton;
  private TextView badgeText;
  private ImageView searchButton;
  private ImageView uploadButton;
  private ImageView moreButton;
  private ImageView nightButton;

  public MiniUpbarLinearLayout(Context context)
  {
    super(context);
    initView();
  }

  public MiniUpbarLinearLayout(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    initView();
  }

  /**
   * Only inflates the layout; every child field stays null until setCallback looks it up.
   */
  private void initView() {
    setOrientation(HORIZONTAL);
    ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upbar_mini_layout, this, true);
  }

  /**
   * Uses the day popup colour when toolbarState has the pager flag set, and the night colour
   * otherwise. onDismiss below resets the layout to the plain upbar background.
   */
  @Override
  public final void onDismissed()
  {
    if (this.toolbarState.isPagerVisible())
      this.backgroundLayout.setBackgroundResource(R.color.upbar_popup_day);
    else
      this.backgroundLayout.setBackgroundResource(R.color.upbar_popup_night);
  }

  @Override
  public void onDismiss()
  {
    this.backgroundLayout.setBackgroundResource(R.color.upbar_background);
  }

  /**
   * The running rotation is cleared first, so a previous one stops before the icon changes. While
   * refreshing, the button is disabled and spins with refresh_rotate; otherwise it shows the
   * static icon and is enabled again.
   */
  public final void setRefreshing(boolean refreshing)
  {
    this.refreshButton.clearAnimation();
    if (!refreshing)
    {
      this.refreshButton.setEnabled(true);
      this.refreshButton.setImageResource(R.drawable.ic_action_refresh);
    }
    else {
      this.refreshButton.setEnabled(false);
      this.refreshButton.setImageResource(R.drawable.upbar_refresh);
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
      this.refreshButton.startAnimation(animation);
    }
  }

  /**
   * Must run before bindState, setRefreshing or togglePopup, because they use the views looked up
   * here. titleText and backgroundLayout get no click listener.
   */
  public final void setCallback(MiniUpbarCallback callback) {
    this.callback = callback;
    this.loginButton = ((ImageView)findViewById(R.id.action_item_login));
    this.loginButton.setOnClickListener(this);
    this.nightButton = ((ImageView)findViewById(R.id.action_item_night_mode));
    this.nightButton.setOnClickListener(this);
    this.titleText = ((TextView)findViewById(R.id.titleText));
    this.pinButton = ((ImageView)findViewById(R.id.action_item_pin));
    this.pinButton.setOnClickListener(this);
    this.refreshButton = ((ImageView)findViewById(R.id.action_item_refresh));
    this.refreshButton.setOnClickListener(this);
    this.replyButton = ((ImageView)findViewById(R.id.action_item_reply));
    this.replyButton.setOnClickListener(this);
    this.collectButton = ((ImageView)findViewById(R.id.action_item_collect));
    this.collectButton.setOnClickListener(this);
    this.backgroundLayout = ((LinearLayout)findViewById(R.id.upbar_background_layout));
    this.menuButton = ((ImageView)findViewById(R.id.action_item_menu));
    this.menuButton.setOnClickListener(this);
    this.badgeText = ((TextView)findViewById(R.id.badgeText));
    this.badgeText.setOnClickListener(this);
    this.searchButton = ((ImageView)findViewById(R.id.action_item_search));
    this.searchButton.setOnClickListener(this);
    this.uploadButton = ((ImageView)findViewById(R.id.action_item_upload));
    this.uploadButton.setOnClickListener(this);
    this.moreButton = ((ImageView)findViewById(R.id.action_item_more));
    this.moreButton.setOnClickListener(this);
    this.tabLayout = ((RelativeLayout)findViewById(R.id.action_title_bg));
    this.tabLayout.setOnClickListener(this);
    bindState(this.toolbarState);
  }

  /**
   * The refresh button is reset on every bind, so binding also ends any refresh animation.
   */
  public final void bindState(PageOptions pageOptions)
  {
    this.refreshButton.clearAnimation();
    this.refreshButton.setImageResource(R.drawable.ic_action_refresh);
    this.refreshButton.setEnabled(true);
    
    // A visible pager selects day styling, an enabled tab area and a login icon chosen by
    // isShowHeader. Otherwise it selects night styling, the settings icon and a disabled tab area.
    if (pageOptions.isPagerVisible())
    {
      setBackgroundColor(getContext().getResources().getColor(R.color.mini_upbar_day));
      this.nightButton.setBackgroundResource(R.drawable.sex_male);

      if (pageOptions.isShowHeader())
        this.loginButton.setImageResource(R.drawable.profile);
      else {
        this.loginButton.setImageResource(R.drawable.newhome);
      }

      this.loginButton.setBackgroundResource(R.drawable.ic_btn_title);
      this.refreshButton.setBackgroundResource(R.drawable.ic_btn_title);
      this.collectButton.setBackgroundResource(R.drawable.ic_btn_title);

      this.replyButton.setBackgroundResource(R.drawable.ic_btn_title);
      this.searchButton.setBackgroundResource(R.drawable.ic_btn_title);
      this.uploadButton.setBackgroundResource(R.drawable.ic_btn_title);
      this.moreButton.setBackgroundResource(R.drawable.ic_btn_title);
      this.tabLayout.setBackgroundResource(R.drawable.ic_btn_title);
      this.tabLayout.setEnabled(true);
    }
    else {
      setBackgroundColor(getContext().getResources().getColor(R.color.mini_upbar_night));
      this.loginButton.setImageResource(R.drawable.ic_title_setting);
      this.loginButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.nightButton.setBackgroundResource(R.drawable.moon_pressed);
      this.loginButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.refreshButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.collectButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.replyButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.searchButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.uploadButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.moreButton.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.tabLayout.setBackgroundResource(R.drawable.ic_btn_title_night);
      this.tabLayout.setEnabled(false);
    }
    
    // The whole toolbar's visibility follows isShowReply, and each child below follows its own
    // flag. The night button only turns INVISIBLE, so it keeps its space.
    setVisibility(pageOptions.isShowReply() ? VISIBLE : GONE);
    this.nightButton.setVisibility(pageOptions.isShowSearch() ? VISIBLE :INVISIBLE);
    this.titleText.setVisibility(pageOptions.isShowFooter() ? VISIBLE : GONE);

    // A non-empty label wins; otherwise the title text comes from the resource id that getTitleId
    // returns.
    if (!TextUtils.isEmpty(pageOptions.getLabel()))
      this.titleText.setText(pageOptions.getLabel());
    else {
      this.titleText.setText(pageOptions.getTitleId()) ;
    }
    this.pinButton.setVisibility(pageOptions.isCopyEnabled() ? VISIBLE : GONE);
    this.refreshButton.setVisibility(pageOptions.isReportEnabled() ? VISIBLE : GONE);

    this.replyButton.setVisibility(pageOptions.isPrintEnabled() ? VISIBLE : GONE);
    this.collectButton.setVisibility(pageOptions.isVoteEnabled() ? VISIBLE : GONE);
    this.backgroundLayout.setVisibility(pageOptions.isShowMenu() ? VISIBLE : GONE);
    this.searchButton.setVisibility(pageOptions.isFavoriteEnabled() ? VISIBLE : GONE);

    this.uploadButton.setVisibility(pageOptions.isCommentEnabled() ? VISIBLE : GONE);
    this.moreButton.setVisibility(pageOptions.isShareEnabled() ? VISIBLE : GONE);

    // The popup is created on the first bind with isShowMenu set and dropped when a later bind
    // clears that flag. Every such bind re-attaches the callback and this view as listeners.
    if (pageOptions.isShowMenu()) {
      if (this.popup == null) {
        this.popup = new BarListPopup(getContext(), this.menuButton);
      }
      if (this.popup != null) {
        this.popup.setItemListener(this.callback);
        this.popup.setDismissListener(this);
      }
    } else {
      this.popup = null;
    }

    // With the bookmark flag set the badge is shown, but its text is set only for a positive
    // resource id; otherwise it keeps its previous text.
    if (pageOptions.isBookmarkEnabled()) {
      this.badgeText.setVisibility(VISIBLE);
      int badgeId = pageOptions.getIconResId();
      if (badgeId > 0)
        this.badgeText.setText(badgeId);
    }
    else {
      this.badgeText.setVisibility(GONE);
    }
  }

  public final PageOptions getToolbarState()
  {
    return this.toolbarState;
  }

  public final TextView getTitleText() {
    return this.titleText;
  }

  /**
   * Does nothing without a popup. When the popup is hidden, it loads the callback's items into it
   * and skips a null list; when it is showing, it dismisses it.
   */
  public final void togglePopup() {
    if (this.popup != null)
      if (!this.popup.isShowing()) {
        List items = this.callback.getItems();
        if (items != null)
          this.popup.setItems(items);
      }
      else {
        this.popup.dismiss();
      }
  }

  @Override
  public void onClick(View view)
  {
    // Clicks are ignored until a callback is set. Codes sent: refresh 1, reply 2, collect 3, tab
    // area 5, badge 6, search 9, upload 10, more 11. The login button sends 8 when the pager flag
    // is off, and otherwise 7 or 0.
    if (this.callback != null) {
      // The menu button sends no action code; when a popup exists it refreshes the popup items
      // from the callback.
      if (view == this.menuButton) {
        if (this.popup != null) {
          List list = this.callback.getItems();
          if (list != null) {
            this.popup.setItems(list);
          }
        }
      }
      else if (view == this.loginButton) {
        if ((this.toolbarState != null) && (!this.toolbarState.isPagerVisible())) {
          this.callback.onItemAction(8);
        } else {
          // With the header shown this sends 0, otherwise 7.
          int action = (this.toolbarState != null && !this.toolbarState.isShowHeader()) ? 7 : 0;
          this.callback.onItemAction(action);
        }
      } else if (view == this.refreshButton) {
        this.callback.onItemAction(1);
      } else if (view == this.replyButton) {
        this.callback.onItemAction(2);
      } else if (view == this.collectButton) {
        this.callback.onItemAction(3);
      } else if (view == this.tabLayout) {
        this.callback.onItemAction(5);
      } else if (view == this.searchButton) {
        this.callback.onItemAction(9);
      } else if (view == this.uploadButton) {
        this.callback.onItemAction(10);
      } else if (view == this.moreButton) {
        this.callback.onItemAction(11);
      } else {
        // Views not matched above send nothing.
        if (view != this.badgeText)
          return;
        this.callback.onItemAction(6);
      }
    }
  }
}
