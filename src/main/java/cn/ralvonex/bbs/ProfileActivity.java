/*
 * Shows another user's profile screen as one ListView: header views hold the profile card and a
 * photo grid, and the user's articles follow below them. initContent builds the headers and starts
 * four AsyncLoadTasks keyed by string constants. onGetAsyncLoadData runs each key's API call off
 * the UI thread, and onGetAsyncLoadDataCompleted applies the result to the matching views. Every
 * task uses the user taken from the launching intent. The photo header stays collapsed until
 * photos arrive, and then showPhotoGrid sizes it with the column width computed by setupPhotoGrid.
 */
package cn.ralvonex.bbs;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvonex.api.ForumApi;
import cn.ralvonex.api.UserApi;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.adapter.ImageGridAdapter;
import cn.ralvonex.bbs.adapter.TopicListAdapter;
import cn.ralvonex.bbs.image.ImageLoader;
import cn.ralvonex.bbs.photo2.OtherUserPhotoLoader;
import cn.ralvonex.bbs.gesture.ToggleListener;
import cn.ralvonex.bbs.misc.ApiErrorMessages;
import cn.ralvonex.bbs.misc.ConstellationHelper;
import cn.ralvonex.bbs.model.RemoteNotice;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.view.MiniUpbarCallback;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.CursorPage;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.TypedValue;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.model.UserInfo;
import cn.ralvonex.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示用户的个人资料、照片及帖子列表
 */
public class ProfileActivity extends MiniFragmentActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, ToggleListener, MiniUpbarCallback, AsyncLoadDataListener {
    private final String className = ProfileActivity.class.getSimpleName();
    private UserAccount user;
    private UserInfo profile;
    private RelativeLayout loadingLayout;
    private View profileHeaderView;
    private ListView articleListView;
    private GridView photoGrid;
    /**
     * Raw list from the photo task; it stays null until that task succeeds, and showPhotoGrid
     * checks for that before showing the grid.
     */
    private ArrayList photos;
    private View articleHeaderView;
    private View photoHeaderView;
    /**
     * Pixel width of one grid column, recomputed by setupPhotoGrid on creation and on each
     * configuration change.
     */
    private int columnWidth;
    private int gridSpacing;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private TextView birthdayView;
    private TextView constellationView;
    private TextView majorView;
    private TextView companyView;
    private ImageGridAdapter photoAdapter;
    /**
     * Task keys are compared by reference in both callbacks; the literals passed in initContent
     * are the same interned strings, so == matches them.
     */
    private final String baseInfoTaskKey = "refresh_baseinfo";
    private final String avatarTaskKey = "refresh_avatar";
    private final String photoTaskKey = "refresh_photo";
    private final String articleTaskKey = "refresh_article";
    private BaseAdapter articleAdapter;
    private ArrayList pendingList = new ArrayList(4);
    /**
     * Accumulates articles across loads; the TopicListAdapter is built over this same list, so
     * appending to it and calling notifyDataSetChanged refreshes the rows.
     */
    private List articles = new ArrayList();
    // 帖子分页信息
    TypedValue articlePager = new TypedValue();
    /**
     * Created in the constructor so it already exists when initContent attaches it to the article
     * list.
     */
    protected AbsListView.OnScrollListener scrollListener;

    public ProfileActivity() {
        scrollListener = new ProfileScrollListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取数据
        Serializable o = getIntent().getSerializableExtra("contant_data");
        // The extra must be a UserAccount, and a missing extra fails too. The user is assigned
        // before super.onCreate so it is already set for base-class callbacks such as
        // onOptionsChanged, which reads the user name.
        if (o != null && o instanceof UserAccount) {
            user = (UserAccount) o;
        } else {
            throw new IllegalArgumentException("user cannot be null");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.profile_layout;
    }

    @Override
    public final void onOptionsChanged(PageOptions options) {
        options.setShowHeader(false);
        options.setLabel(user.getUserName());
        options.setShowMenu(false);
    }

    @Override
    protected final void initContent() {
        // 初始化progress
        loadingLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // 初始化个人信息
        profileHeaderView = getLayoutInflater().inflate(R.layout.profile_header, null, false);
        avatarView = (ImageView) profileHeaderView.findViewById(R.id.avatar);
        nameView = (TextView) profileHeaderView.findViewById(R.id.name);
        infoView = (TextView) profileHeaderView.findViewById(R.id.info);
        birthdayView = (TextView) profileHeaderView.findViewById(R.id.birthday);
        constellationView = (TextView) profileHeaderView.findViewById(R.id.constellation);
        majorView = (TextView) profileHeaderView.findViewById(R.id.major);
        companyView = (TextView) profileHeaderView.findViewById(R.id.company);
        // 加载基本信息
        AsyncLoadTask baseInfoTask = new AsyncLoadTask(this, "refresh_baseinfo");
        baseInfoTask.execute(new Void[0]);
        AsyncLoadTask avatarTask = new AsyncLoadTask(this, "refresh_avatar");
        // The avatar branch loads the image inside the background step and returns null, so its
        // completion callback exits at the null check.
        avatarTask.execute(new Void[0]);
        // 初始化图片信息
        final LayoutInflater layoutInflater = this.getLayoutInflater();
        photoHeaderView = layoutInflater.inflate(R.layout.grid_view, null, false);
        photoGrid = (GridView) photoHeaderView.findViewById(R.id.grid_view);
        photoGrid.setOnItemClickListener(this);
        // 加载图片信息
        AsyncLoadTask photoTask = new AsyncLoadTask(this, "refresh_photo");
        photoTask.execute(new Void[0]);
        // Must run after photoGrid is found because it configures the grid; photos is still null
        // here, so showPhotoGrid does nothing yet.
        setupPhotoGrid();

        articleHeaderView = layoutInflater.inflate(R.layout.article_list_header, null, false);
        articleListView = (ListView) findViewById(R.id.list_view);
        articleListView.setFadingEdgeLength(0);
        articleListView.setOnScrollListener(scrollListener);
        articleListView.setOnItemClickListener(this);
        // Header order fixes the on-screen order: profile card, then photo grid, then the article
        // header once articles load.
        articleListView.addHeaderView(profileHeaderView);
        articleListView.addHeaderView(photoHeaderView);
        articleListView.setDividerHeight(0);
        articleListView.setDivider(null);
        int defaultPadTop = photoHeaderView.getPaddingTop();

        // Measures the photo header on its own so its natural height is known before the list lays
        // it out.
        View itemView = photoHeaderView;
        ViewGroup.LayoutParams p = itemView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        itemView.measure(childWidthSpec, childHeightSpec);

        int height = photoHeaderView.getMeasuredHeight();
        // A negative top padding of roughly the header's height collapses it; e.g. measured height
        // 120 and default top padding 10 give padTop 110 and padding -110. showPhotoGrid restores
        // zero padding when photos arrive.
        int padTop = height - defaultPadTop;
        photoHeaderView.setPadding(0, -1 * padTop, 0, 0);
        photoHeaderView.setVisibility(View.GONE);
        final Resources res = getResources();
        final int color = res.getColor(R.color.translucent_background);
        articleListView.setCacheColorHint(color);
        // Non-null only if an earlier article load already built it; otherwise the adapter is set
        // when the first page completes.
        if (articleAdapter != null) {
            articleListView.setAdapter(articleAdapter);
        }

        // The first page is requested only when nothing has been loaded yet; the spinner replaces
        // the list until the article task completes.
        if (articles.size() <= 0) {
            articleListView.getContext();
            AsyncLoadTask articleTask = new AsyncLoadTask(this, "refresh_article");
            articleTask.execute(new Void[0]);
            loadingLayout.setVisibility(View.VISIBLE);
            articleListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == photoGrid) {
            Navigator.openPostData(this, user);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header rows carry no data, so getItemAtPosition returns null for them and neither branch
        // runs.
        BaseEntity item = (BaseEntity) parent.getItemAtPosition(position);
        if (item instanceof NoteKey) {
            Navigator.openProfile(view.getContext(), item);
        } else if (item instanceof RemoteNotice) {
            Navigator.openPostData(this, user);
        }
    }

    /**
     * 重新加载帖子列表
     */
    public final void reloadArticles() {
        // Runs only when articlePager holds a ValueHolder; that holder becomes the task key, and
        // onGetAsyncLoadData reads its position, offset and length as paging arguments.
        if (articlePager != null && articlePager.getValue() != null) {
            ValueHolder holder = (ValueHolder) articlePager.getValue();
            AsyncLoadTask task = new AsyncLoadTask(this, holder);
            task.execute(new Void[0]);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        String tag = className;
        // Screen width changes with rotation, so the column width and photo adapter are rebuilt
        // before the base handling.
        setupPhotoGrid();
        super.onConfigurationChanged(newConfig);
    }

    private void setupPhotoGrid() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int length = 4;
        gridSpacing = 10;
        photoGrid.setNumColumns(length);
        photoGrid.setHorizontalSpacing(gridSpacing);
        photoGrid.setVerticalSpacing(gridSpacing);
        // Five gaps are subtracted for four columns; e.g. a 720-pixel screen gives (720 - 50) / 4
        // = 167 pixels per column after integer division.
        columnWidth = (screenWidth - gridSpacing * 5) / length;// 平分宽度
        showPhotoGrid();
    }

    private void showPhotoGrid() {
        // Does nothing until the photo task has delivered a non-empty list; after that, each call
        // creates a fresh adapter with the current column width.
        if (photos != null && photos.size() > 0) {
            photoHeaderView.setPadding(0, 0, 0, 0);
            photoHeaderView.setVisibility(View.VISIBLE);
            photoAdapter = new ImageGridAdapter(this, photos, columnWidth);
            photoGrid.setAdapter(photoAdapter);
            // Fixed height for one row: column width plus two spacings, e.g. 167 + 20 = 187
            // pixels.
            photoGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    (columnWidth) + gridSpacing * 2));
        }
    }

    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask asyncLoadTask, Object key) {
        ResultCode result = null;
        if (key == baseInfoTaskKey) {
            result = UserApi.getVipInfo(this, user.getUserId());
        } else if (key == avatarTaskKey) {
            ImageLoader.load(this, avatarView, user.getUserId());
        } else if (key == articleTaskKey || key instanceof ValueHolder) {
            // The plain article key requests with every paging argument at zero; a ValueHolder key
            // from reloadArticles supplies them instead.
            int pagerIndex = 0;
            int pageNo = 0;
            int pageSize = 0;
            if (key instanceof ValueHolder) {
                pagerIndex = ((ValueHolder)key).position;
                pageNo = ((ValueHolder)key).offset;
                pageSize = ((ValueHolder)key).length;
            }
            result = ForumApi.getMyArticles(this, user.getUserId(), pagerIndex, pageNo, pageSize);
        } else if (key == photoTaskKey) {
            result = OtherUserPhotoLoader.fetchOtherUserPhotos(this, user.getUserId(), 1, 4, user);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object key, Object data) {
        // Null data, as from the avatar task, needs no UI update.
        if (data == null) {
            return;
        }
        ResultCode resultCode = (ResultCode) data;
        // Any unsuccessful result shows the API error and leaves the views unchanged.
        if (resultCode == null || !resultCode.isSuccess()) {
            ApiErrorMessages.showApiError(this, resultCode);
            return;
        }
        if (key == baseInfoTaskKey) {
            profile = (UserInfo) resultCode.getData();
            if (profile == null) {
                return;
            }
            nameView.setText(TextUtils.isEmpty(user.getUserName()) ? "" : user.getUserName());
            String pos = getString(R.string.position_default);
            String city = TextUtils.isEmpty(profile.getCity()) ? "" : profile.getCity();
            // A province equal to the default placeholder string is shown as empty, so only real
            // locations appear.
            String province = TextUtils.isEmpty(profile.getProvince()) ? "" : (profile.getProvince()
                    .equals(pos) ? "" : profile.getProvince());
            infoView.setText(province + city);
            String birthString = getString(R.string.birthday_default);
            if (profile.getBirthday() != null && !profile.getBirthday().equalsIgnoreCase(birthString)) {
                // java.util.Date getters count years from 1900 and months from zero, hence the
                // +1900 and +1 below.
                Date date = DateUtils.parseDay(profile.getBirthday());
                if (date != null) {
                    int year = date.getYear();
                    int month = date.getMonth();
                    int day = date.getDate();

                    String out = "";
                    // Years outside the listed cases print in full; e.g. 1988-03-05 gives getYear
                    // 88 and the text 1988年3月5日.
                    switch (year) {
                        case 170:
                            out += "60";
                            out += "后";
                            break;
                        case 171:
                            out += "70";
                            out += "后";
                            break;
                        case 172:
                            out += "80";
                            out += "后";
                            break;
                        case 173:
                            out += "90";
                            out += "后";
                            break;
                        default:
                            out += year + 1900;
                            out += "年";
                    }
                    out += month + 1;
                    out += "月";
                    out += day;
                    out += "日";
                    birthdayView.setText(out);
                    // 设置星座显示
                    String constellation = ConstellationHelper.getConstellation(this, month + 1,
                            day);
                    constellationView.setText(constellation);
                }
            }
            // With no VIP value, the major line hides and the company line shows the intro with
            // the company label in front; otherwise the major line shows the prefixed VIP text and
            // the company line hides.
            if (TextUtils.isEmpty(profile.getVip())) {
                majorView.setVisibility(View.GONE);
                String companyPrefix = getString(R.string.label_company);
                String intro = TextUtils.isEmpty(profile.getIntro()) ? ""
                        : (companyPrefix + profile.getIntro());
                companyView.setText(intro);
                companyView.setVisibility(View.VISIBLE);
            } else {
                majorView.setVisibility(View.VISIBLE);
                String majorPrefix = getString(R.string.label_major);
                String vip = TextUtils.isEmpty(profile.getVip()) ? "" : (majorPrefix + profile
                        .getVip());
                majorView.setText(vip);
                companyView.setVisibility(View.GONE);
            }
        } else if (key == articleTaskKey) {
            loadingLayout.setVisibility(View.GONE);
            articleListView.setVisibility(View.VISIBLE);
            // Items from this page are appended to the existing list, not swapped in.
            CursorPage cp = (CursorPage) resultCode.getData();
            for (BaseEntity baseEntity : (List<BaseEntity>) cp.getItems()) {
                articles.add(baseEntity);
            }
            // Clearing the pager value means reloadArticles does nothing until a new ValueHolder
            // is stored.
            articlePager.setValue(null);
            articlePager.setType(3);
            if (articleAdapter == null) {
                articleAdapter = new TopicListAdapter(this, articles);
                // The article header is added only if the first page had items, and before
                // setAdapter, since older ListView versions reject headers added after an adapter
                // is set.
                if (articles != null && articles.size() > 0) {
                    articleListView.addHeaderView(articleHeaderView);
                }
                articleListView.setAdapter(articleAdapter);
            } else {
                articleAdapter.notifyDataSetChanged();
            }
        } else if (key == photoTaskKey) {
            // Replacing photos and calling showPhotoGrid expands the collapsed header and fills
            // the grid.
            photos = (ArrayList) resultCode.getData();
            showPhotoGrid();
        }
    }

    @Override
    public final void onItemAction(int itemId) {
        if (itemId == 7) {
            finish();
        }

    }
}
