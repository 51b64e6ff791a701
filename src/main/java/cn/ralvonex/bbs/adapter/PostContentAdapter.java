/*
 * Renders the reply rows of a post (author, time, floor and body), replacing image tags in the
 * body with ImageLinkSpan objects. Image size, screen metrics and a double-tap flag are read at
 * construction and re-read by updateContext and notifyDataSetChanged; refreshTextSize re-reads the
 * text size. For each tag, getView first asks AsyncImageLoader.getBitmap for a bitmap. If none
 * comes back and networkType is not 0, it shows a placeholder and queues an ImageTask, and
 * bindImages then starts an async span load for each queued task on the same TextView. Clicks on a
 * row or an author name go to the DataListener.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.download.AsyncImageLoader;
import cn.ralvonex.bbs.gesture.DataListener;
import cn.ralvonex.bbs.misc.ImageSize;
import cn.ralvonex.bbs.misc.ImageSizeResolver;
import cn.ralvonex.bbs.misc.ViewFactory;
import cn.ralvonex.bbs.model.ViewItem;
import cn.ralvonex.bbs.photo.SpanAwareMovementMethod;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.view.ImageLinkSpan;
import cn.ralvonex.bbs.view.MyEditText;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.EmptyBean;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容适配器
 */
public class PostContentAdapter extends BaseAdapter implements View.OnClickListener {

  private static final String TAG = PostContentAdapter.class.getSimpleName();

  private DataListener listener;

  private Context context;

  /**
   * Elements are BaseEntity: an EmptyBean gives a "no reply" row, and every other element is cast
   * to NoteReply.
   */
  private List items;

  /**
   * Kept as a String so getView can compare it with NoteReply.getAuthorId; a matching author is
   * coloured dark blue and any other red.
   */
  private String userId;

  private String oldText;

  /**
   * When both texts are set, resolveImageUrl replaces oldText with newText in the first URL, and
   * URLs containing newText are then loaded with the selected flag off.
   */
  private String newText;

  private Drawable brokenImage;

  private Drawable placeholderImage;

  /**
   * NONE shows only the broken image, AUTO tries MIDDLE and then SMALL, and any other size fetches
   * that one size.
   */
  private ImageSize imageSize = ImageSize.SMALL;

  /**
   * Screen width minus the content padding on both sides; for example, 720 px with 16 px padding
   * gives 688 px. It sizes bitmap spans and centres the drawables.
   */
  private int contentWidth;

  private boolean wideScreen = false;

  /**
   * In pixels, because getView applies it with COMPLEX_UNIT_PX.
   */
  private float textSize = 18;

  private AsyncImageLoader imageLoader;

  private boolean nightMode = false;

  public PostContentAdapter(Context context, List items, int userId, String oldText, String newText, DataListener listener) {
    this.context = context;
    this.items = items;
    this.userId = String.valueOf(userId);
    this.listener = listener;
    this.oldText = oldText;
    this.newText = newText;
    placeholderImage = context.getResources().getDrawable(R.drawable.front_pic_default);
    brokenImage = context.getResources().getDrawable(R.drawable.front_bookmark_go_details_button);
    imageLoader = new AsyncImageLoader();
    this.imageSize = ImageSizeResolver.resolveImageSize(context);
    this.textSize = loadTextSize();
    this.nightMode = loadNightMode();
    loadScreenMetrics();
  }

  /**
   * Uses urls[0] only when the array has at least two entries, and rewrites it only if oldText and
   * newText are set and the URL contains oldText. Any other case, including a single-entry array,
   * falls back to pickParam with the MIDDLE value.
   */
  private String resolveImageUrl(String[] urls) {
    String largeUrl = urls.length > 1 ? urls[0] : null;
    if (!TextUtils.isEmpty(largeUrl) && !TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(newText)
            && largeUrl.contains(oldText)) {
      largeUrl = largeUrl.replace(oldText, newText);
    } else {
      largeUrl = ViewFactory.pickParam(urls, ImageSize.MIDDLE.getValue());
    }
    return largeUrl;
  }

  /**
   * Each ViewItem carries contentWidth as its position, the target TextView, both URLs and the
   * listener. The selected flag follows the same rule as the getBitmap calls in getView: true only
   * for MIDDLE, and forced false for URLs containing newText.
   */
  private void bindImages(TextView txtView, List imageTasks, DataListener listener) {
    int count = imageTasks.size();
    boolean selected = imageSize == ImageSize.MIDDLE ? true : false;
    for (int i = 0; i < count; i++) {
      ImageTask imageTask = (ImageTask) imageTasks.get(i);
      ViewItem viewItem = new ViewItem();
      viewItem.setPosition(contentWidth);
      viewItem.setView(txtView);
      viewItem.setTitle(imageTask.largeUrl);
      viewItem.setSummary(imageTask.smallUrl);
      viewItem.setSelected(containsNewText(imageTask.largeUrl) ? false : selected);
      viewItem.setHandler(listener);
      imageLoader.loadSpanAsync(context, viewItem);
    }

  }

  private boolean containsNewText(String imageUrl) {
    // Returns false when newText is empty; otherwise imageUrl must not be null.
    return TextUtils.isEmpty(newText) ? false : imageUrl.contains(newText);
  }

  /**
   * Maps SMALL, NORMAL, BIG and LARGE to the 16, 18, 20 and 21 sp dimensions, case-insensitively.
   * Any other value keeps 18 sp, and a null setting throws.
   */
  private float loadTextSize() {
    Context context = this.context;
    String fontSize = ((ReaderSettings) AppSession.getSettings()).getFontSize();
    float textSize = context.getResources().getDimension(R.dimen.text18sp);
    if (fontSize.equalsIgnoreCase("SMALL")) {
      textSize = context.getResources().getDimension(R.dimen.text16sp);
    } else if (fontSize.equalsIgnoreCase("NORMAL")) {
      textSize = context.getResources().getDimension(R.dimen.text18sp);
    } else if (fontSize.equalsIgnoreCase("BIG")) {
      textSize = context.getResources().getDimension(R.dimen.text20sp);
    } else if (fontSize.equalsIgnoreCase("LARGE")) {
      textSize = context.getResources().getDimension(R.dimen.text21sp);
    }
    return textSize;
  }

  /**
   * The value comes from isClickScroll and is later passed to
   * SpanAwareMovementMethod.setDoubleTapEnabled.
   */
  private boolean loadNightMode() {
    return ((ReaderSettings) AppSession.getSettings()).isClickScroll();
  }


  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public final void refreshTextSize() {
    this.textSize = loadTextSize();
    // Calls the base method directly, so screen metrics, image size and the flag are not re-read
    // here.
    super.notifyDataSetChanged();

  }

  /**
   * The context is swapped first because metrics, image size and the flag are all read from it
   * before the rows are rebound.
   */
  public final void updateContext(Context context) {
    this.context = context;
    loadScreenMetrics();
    this.imageSize = ImageSizeResolver.resolveImageSize(context);
    this.nightMode = loadNightMode();
    super.notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BaseEntity reply = (BaseEntity) items.get(position);
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.reply_details_listview_item, null);
    }
    TextView txtAuthor = (TextView) convertView.findViewById(R.id.reply_author);
    TextView txtDate = (TextView) convertView.findViewById(R.id.txt_date);
    TextView txtFloor = (TextView) convertView.findViewById(R.id.txt_floor);
    convertView.findViewById(R.id.generator_category);
    MyEditText txtContent = (MyEditText) convertView.findViewById(R.id.text_info);
    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_details);
    // An EmptyBean row hides the author block and shows only the not_reply string.
    if (reply instanceof EmptyBean) {
      convertView.findViewById(R.id.lz_info).setVisibility(View.GONE);
      txtContent.setText(context.getString(R.string.not_reply));
    } else {
      NoteReply mainReply = ((NoteReply) reply);
      convertView.findViewById(R.id.lz_info).setVisibility(View.VISIBLE);
      layout.setOnClickListener(this);
      // The NoteReply stored as a tag on the layout and on the author view is what onClick reads
      // back.
      layout.setTag(mainReply);
      String authorName = mainReply.getAuthor();
      String authorId = mainReply.getAuthorId();
      txtAuthor.setText(authorName);
      txtAuthor.setOnClickListener(this);
      txtAuthor.setTag(mainReply);
      if (authorId.equals(userId)) {
        txtAuthor.setTextColor(context.getResources().getColor(R.color.dark_blue));
      } else {
        txtAuthor.setTextColor(context.getResources().getColor(R.color.red));
      }
      // Formats the reply time as year-month-day hour:minute; the %t conversions need a Date,
      // Calendar or long value.
      txtDate.setText(String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM", mainReply.getReplyTime()));
      int postFloor = mainReply.getFloorNum();

      // A floor of 0 shows the holder string instead of a numbered floor.
      if (postFloor != 0) {
        txtFloor.setText(this.context.getString(R.string.lou_mu_format, postFloor));
      } else {
        txtFloor.setText(this.context.getString(R.string.holder));
      }
      txtFloor.setVisibility(View.VISIBLE);

      txtContent = (MyEditText) convertView.findViewById(R.id.text_info);
      txtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      String content = mainReply.getContent();
      List<ImageTask> imageTasks = null;
      if (mainReply.getHasPicture()) {
        String tagStart = "[imgstart]";
        String tagEnd = "[imgend]";
        // Content version 1 uses [img:...] tags, and every other version uses
        // [imgstart]...[imgend].
        if (mainReply.getContentVersion() == 1) {
          tagStart = "[img:";
          tagEnd = "]";
        }
        String html = null;
        if (mainReply.getContentVersion() == 1) {
          // Removes spaces and tabs, but not newlines, directly before an opening tag and directly
          // after a closing bracket. For version 1, the lookbehind matches after any ']'.
          html = content.replaceAll("([^\\S\\n]*(?=\\[img:))|((?<=\\])[^\\S\\n]*)", "");
        } else {
          html = content.replaceAll("([^\\S\\n]*(?=\\[imgstart\\]))|((?<=\\[imgend\\])[^\\S\\n]*)", "");
        }

        SpannableString spanReply = new SpannableString(html);
        // Offsets that centre each drawable; for example, a 688 px width with a 200 px drawable
        // gives (688-200)/2 = 244.
        int defaultCenterX = (contentWidth - placeholderImage.getIntrinsicWidth()) / 2;
        int brokenCenterX = (contentWidth - brokenImage.getIntrinsicWidth()) / 2;
        int networkType = UiUtils.getNetworkType(context);
        int startIndex = 0;
        int endIndex = 0;
        int tagStartLength = tagStart.length();
        int tagEndLength = tagEnd.length();

        imageTasks = new ArrayList<ImageTask>();
        // Searches for each tag starting at the previous endIndex. With "x[img:a;b]y", startIndex
        // is 1, the ']' is found at 9, endIndex becomes 10, and the node is "a;b".
        while (startIndex >= 0) {
          startIndex = html.indexOf(tagStart, endIndex);
          if (startIndex >= 0) {
            endIndex = html.indexOf(tagEnd, startIndex + tagStartLength);
            // With no closing tag, indexOf returns -1, which is below startIndex, so the loop
            // stops.
            if (startIndex >= 0 && endIndex >= startIndex) {
              endIndex += tagEndLength;
              String imageNode = html.substring(startIndex + tagStartLength, endIndex - tagEndLength);
              imageNode = imageNode.replaceAll("(\\[imgstart\\])|(\\[imgend\\])", "");
              // The node is a semicolon-separated list that pickParam chooses from by size value.
              String urls[] = imageNode.split(";");
              ImageLinkSpan imageLinkSpan;
              // With NONE, the span has no URLs and no listener, so it only shows the broken
              // image.
              if (imageSize == ImageSize.NONE) {
                imageLinkSpan = ViewFactory.createViewFromDrawable(null, null, brokenImage, brokenCenterX, null);
              } else {
                // The small URL always uses the MIDDLE value, whatever the image size setting is.
                String smallUrl = ViewFactory.pickParam(urls, ImageSize.MIDDLE.getValue());
                Bitmap bitmap = null;
                String largeUrl = null;
                // A fixed size makes one attempt; on a screen that is not wide, MIDDLE goes
                // through resolveImageUrl.
                if (imageSize != ImageSize.AUTO) {
                  boolean selected = imageSize == ImageSize.MIDDLE ? true : false;
                  largeUrl = ViewFactory.pickParam(urls, imageSize.getValue());
                  if (imageSize.getValue() == ImageSize.MIDDLE.getValue()) {
                    if (!wideScreen) {
                      largeUrl = resolveImageUrl(urls);
                    }
                  }
                  bitmap = imageLoader.getBitmap(context, largeUrl, contentWidth, containsNewText(largeUrl) ? false : selected);
                } else {
                  // AUTO stops at the first non-null bitmap, so largeUrl ends up as the last URL
                  // tried.
                  ImageSize[] imageSizes = {ImageSize.MIDDLE, ImageSize.SMALL};
                  for (int index = 0, length = imageSizes.length; index < length; index++) {
                    ImageSize size = imageSizes[index];
                    boolean selected = size == ImageSize.MIDDLE ? true : false;
                    largeUrl = ViewFactory.pickParam(urls, size.getValue());
                    if (size.getValue() == ImageSize.MIDDLE.getValue()) {
                      if (!wideScreen) {
                        largeUrl = resolveImageUrl(urls);
                      }
                    }
                    bitmap = imageLoader.getBitmap(context, largeUrl, contentWidth, containsNewText(largeUrl) ? false : selected);
                    if (bitmap != null) {
                      break;
                    }
                  }
                }
                if (bitmap != null) {
                  imageLinkSpan = ViewFactory.createViewFromBitmap(largeUrl, smallUrl, bitmap, contentWidth, listener);
                } else {
                  // When networkType is 0, the broken image is shown without a listener and
                  // nothing is queued.
                  if (networkType == 0) {
                    imageLinkSpan = ViewFactory.createViewFromDrawable(largeUrl, smallUrl, brokenImage, brokenCenterX, null);
                  } else {
                    // Shows the placeholder with the listener and queues the URLs so bindImages
                    // can load the image later.
                    imageLinkSpan = ViewFactory.createViewFromDrawable(largeUrl, smallUrl, placeholderImage, defaultCenterX, listener);
                    imageTasks.add(new ImageTask(this, largeUrl, smallUrl));
                  }
                }
              }
              // The span covers the tag from its first character to just past the closing
              // delimiter; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of it.
              spanReply.setSpan(imageLinkSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
              // 没有闭合标签，后面不会再有完整的图片标签
              break;
            }

          }
        }
        txtContent.setText(spanReply, TextView.BufferType.SPANNABLE);
      } else {
        txtContent.setText(content);
      }
      // Loads start only after txtContent holds the spanned text, and each load targets that same
      // view.
      if (imageTasks != null && imageTasks.size() > 0) {
        bindImages(txtContent, imageTasks, listener);
      }
      final SpanAwareMovementMethod instance = (SpanAwareMovementMethod) SpanAwareMovementMethod.getSharedInstance();
      // setDoubleTapEnabled is static, so the flag applies to every user of the shared instance.
      SpanAwareMovementMethod.setDoubleTapEnabled(nightMode);
      txtContent.setMovementMethod(instance);
    }
    return convertView;

  }

  @Override
  public void onClick(View v) {
    // The row layout and image views forward the tagged NoteReply through onData. Any other
    // TextView, such as the author name, sends the author id and name through onStringPair, but
    // only when its tag is set.
    if (v instanceof LinearLayout) {
      NoteReply content = (NoteReply) v.getTag();
      if (listener != null) {
        listener.onData(content);
      }
    } else if (v instanceof ImageView) {
      NoteReply content = (NoteReply) v.getTag();
      if (listener != null) {
        listener.onData(content);
      }
    } else if (v instanceof TextView) {
      NoteReply content = (NoteReply) v.getTag();
      if (listener != null && content != null) {
        listener.onStringPair(content.getAuthorId(), content.getAuthor());
      }

    }
  }

  @Override
  public void notifyDataSetChanged() {
    loadScreenMetrics();
    this.imageSize = ImageSizeResolver.resolveImageSize(context);
    this.nightMode = loadNightMode();
    super.notifyDataSetChanged();
  }

  private void loadScreenMetrics() {
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    // The shorter side decides: 720x1280 gives 720, which is over 480, so the screen is wide;
    // 480x800 gives 480, so it is not.
    wideScreen = (screenWidth < screenHeight ? screenWidth : screenHeight) > 480 ? true : false;
    contentWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.text_content_padding) * 2;
  }

}
