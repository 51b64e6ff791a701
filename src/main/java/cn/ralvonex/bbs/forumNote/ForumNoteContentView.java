/*
 * Shows one forum thread in a list, one page at a time, with paging buttons, a title header, slide
 * animations and a restored read position. loadNote seeds noteInfo from the summary, picks a start
 * page from the summary order and the saved PageStore record, and calls loadPage. loadPage tries
 * NoteCache, then the offline store, and otherwise starts a PageLoadTask or ProgressLoadTask. That
 * task's callback, onGetAsyncLoadData, repeats both lookups before fetching through ForumApi, and
 * onGetAsyncLoadDataCompleted hands the result to bindPage. bindPage copies the page into
 * noteInfo, filters replies into items, restores the scroll, refreshes header and paging, and
 * unlocks pageController, which must be set before the first load.
 */
package cn.ralvonex.bbs.forumNote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.api.ForumApi;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.adapter.PostContentAdapter;
import cn.ralvonex.bbs.download.DownloadLauncher;
import cn.ralvonex.bbs.gesture.DataListener;
import cn.ralvonex.bbs.misc.OfflineResultListener;
import cn.ralvonex.bbs.misc.OfflineTaskLauncher;
import cn.ralvonex.bbs.misc.ProgressLoadTask;
import cn.ralvonex.bbs.photo.ForumNoteActions;
import cn.ralvonex.bbs.photo.ListScroller;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.view.LoadingView;
import cn.ralvonex.bbs.view.RetryListener;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Binding;
import cn.ralvonex.model.EmptyBean;
import cn.ralvonex.model.Margins;
import cn.ralvonex.model.NoteDetail;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.TypedValue;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.cache.NoteCache;
import cn.ralvonex.data.PageStore;
import cn.ralvonex.data.PageInfo;
import cn.ralvonex.event.ResultListener;
import cn.ralvonex.offline.OfflineStore;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.setting.AccessMode;
import cn.ralvonex.util.NumberUtils;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own click, touch, post-tap (DataListener), favorite-result, retry and async-load
 * listener, so every callback reads and writes the same page fields on this instance.
 */
public class ForumNoteContentView extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
		DataListener, OfflineResultListener, RetryListener, AsyncLoadDataListener {

	/**
	 * Log tag used by loadFromCache when reading the offline store fails.
	 */
	public static final String TAG = ForumNoteContentView.class.getName();

	protected static TypedValue sharedNoteCache = new TypedValue();

	/**
	 * The four face keys are compared by refreshHeader against noteInfo's grade; a match selects
	 * one of four face drawables drawn in front of the title.
	 */
	private static String faceKeyOne = "蓝脸";

	private static String faceKeyTwo = "绿脸";

	private static String faceKeyThree = "黑脸";

	private static String faceKeyFour = "红脸";

	/**
	 * Summary passed to loadNote; its category and note id key every cache, fetch, offline and
	 * read-position lookup. While it is null, getCachedPage returns null.
	 */
	protected NoteSummary note;

	/**
	 * Detail shown in the header. It is created in loadNote from the summary, filled by bindPage,
	 * and may be replaced by the stored copy in loadFromCache.
	 */
	protected NoteDetail2 noteInfo;

	// 分页参数
	ForumNoteActions pageController;

	/**
	 * Created on the first bind or append and bound to items; later binds only notify it.
	 */
	PostContentAdapter adapter;

	/**
	 * First floor-0 reply found on page 1. It is captured once and not replaced afterwards.
	 */
	private NoteReply firstLandlordPost;

	EmptyBean promoItem;

	/**
	 * Read from ReaderSettings in loadNote; when true, short replies are dropped by bindPage and
	 * appendItem.
	 */
	boolean filterEnabled;

	/**
	 * Passed as the sort key argument to ForumApi.getContentPage in fetchPage.
	 */
	String pendingUrl;

	/**
	 * Largest page count reported so far; bindPage never lowers it.
	 */
	int pageCount;

	/**
	 * Page index taken from the last bound detail, not from the requested index.
	 */
	int currentPage;

	/**
	 * Last page index passed to loadPage. The next request is compared with it to pick the slide
	 * direction, and onRetry reloads it.
	 */
	private int lastPageIndex;

	/**
	 * Raw reply list of the bound page; appendItem adds every reply here, whether or not it passed
	 * the filter.
	 */
	List pageItems;

	/**
	 * Held so cancelLoadTask can stop a running page load; a ProgressLoadTask is never stored
	 * here.
	 */
	PageLoadTask loadTask;

	/**
	 * Held so loadPage and onPause can cancel a pending next-page prefetch.
	 */
	PrefetchTask prefetchTask;

	/**
	 * Offline download record found by loadFromCache; its getLeft value keys the stored detail.
	 */
	private Margins cacheHandle;

	/**
	 * Saved page and floor. bindPage scrolls to that floor only when the saved page equals the
	 * bound page.
	 */
	private PageInfo readPosition;

	// 列表数据参数
	protected boolean landlordOnly = false;

	/**
	 * Mirrors the last onFinished result; toggleFavorite uses it to decide between removing and
	 * adding.
	 */
	protected boolean favorited = false;

	/**
	 * A single LoadParams reused by every load; loadPage overwrites pageIndex and forceReload
	 * before starting each task.
	 */
	private LoadParams loaderArgs = new LoadParams(this);

	/**
	 * List the adapter displays. bindPage clears and refills it; appendItem and resetItems also
	 * change it.
	 */
	protected List items = Collections.synchronizedList(new ArrayList());

	/**
	 * AppConfigStore created in the constructor and passed to SessionManager.getUser wherever the
	 * current user is needed.
	 */
	private LoginSession cacheClient = null;

	final Context context;

	// 内容UI容器
	private View headerView;

	private View footerView;

	private TextView pageInfoText;

	private Button prevButton;

	private Button nextButton;

	private TextView titleText;

	private TextView replyCountText;

	private TextView viewCountText;

	private TextView pageStatusText;

	/**
	 * Slide animations built in the constructor; clearAnimations nulls them and animatePage then
	 * skips the slide.
	 */
	private Animation inAnimation;

	private Animation outAnimation;

	private LoadingView loadingView;

	ListView listView;

	/**
	 * Wraps the list; stopImageLoading and resumeImageLoading call its pageUp and pageDown.
	 */
	private ListScroller imageLoader;

	ContentHandler asyncLoader;

	Dialog loadingDialog = null;

	ResultListener loadCallback = new ContentCallback(this);

	/**
	 * Builds the whole UI at construction time, so every view field is non-null before the first
	 * load.
	 */
	public ForumNoteContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 加载xml中定义的控件
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this layout, so the findViewById calls below find loading_view and list
		// inside it.
		inflater.inflate(R.layout.note_view, this, true);

		// Inflated without a parent because both views are attached to the list further down.
		headerView = View.inflate(this.context, R.layout.note_view_header, null);
		footerView = View.inflate(this.context, R.layout.note_view_footer, null);

		pageInfoText = (TextView) headerView.findViewById(R.id.page_info);
		prevButton = (Button) headerView.findViewById(R.id.prev_page_btn);
		prevButton.setOnClickListener(this);
		nextButton = (Button) headerView.findViewById(R.id.next_page_btn);
		nextButton.setOnClickListener(this);

		titleText = (TextView) footerView.findViewById(R.id.title);
		replyCountText = (TextView) footerView.findViewById(R.id.replies_txt);
		viewCountText = (TextView) footerView.findViewById(R.id.views_txt);
		pageStatusText = (TextView) footerView.findViewById(R.id.page_status);

		// 取得屏幕宽度
		int width = 300;

		// The screen width sets the slide distance; any failure, such as a missing window service,
		// falls back to 300 px.
		if (this.context != null) {
			try {
				WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();

				width = display.getWidth();
			} catch (Exception e) {
				width = 300;
			}
		}

		// Both animations end at offset 0: the in animation starts one screen width to the left,
		// the out animation one width to the right.
		inAnimation = new TranslateAnimation(-width, 0, 0, 0);
		outAnimation = new TranslateAnimation(width, 0, 0, 0);

		loadingView = (LoadingView) findViewById(R.id.loading_view);
		// Retry taps on the loading view come back to onRetry.
		loadingView.setRetryListener(this);

		listView = (ListView) findViewById(R.id.list);
		// Every touch on the list goes to onTouch, which hides the controller bar.
		listView.setOnTouchListener(this);
		// The title view (footerView) becomes the list header at position 0, and the paging view
		// (headerView) becomes the list footer; bindPage's i + 1 offset relies on this header.
		listView.addHeaderView(footerView);
		listView.addFooterView(headerView);

		imageLoader = new ListScroller(this.context, listView);
		cacheClient = new AppConfigStore(this.context);
		asyncLoader = new ContentHandler(this);
	}

	/**
	 * Requests one page. Local hits are bound at once on the UI thread; misses start a task whose
	 * result arrives in onGetAsyncLoadDataCompleted.
	 */
	void loadPage(int pageIndex, boolean forceReload) {

		// Example: lastPageIndex 3 and a request for 4 slide from the right, a request for 2
		// slides from the left, and a request for 3 again has no animation.
		if (lastPageIndex > pageIndex) {
			animatePage(false);
		} else if (lastPageIndex < pageIndex) {
			animatePage(true);
		}

		lastPageIndex = pageIndex;

		// Paging stays locked until showContent unlocks it, after a bind or append.
		pageController.setLocked(true);

		loadingView.showLoading();
		listView.setVisibility(View.GONE);

		boolean synchronous = false;

		// CLOSE selects the ProgressLoadTask path and ALLOW selects PageLoadTask; any other mode
		// picks PageLoadTask only when the network type is 1. On a local hit, the next page is
		// prefetched only on the non-synchronous path.
		AppSession appSession = AppSession.getSettings();
		AccessMode mode = appSession.getAccessMode();

		if (mode == AccessMode.CLOSE) {
			synchronous = false;
		} else if (mode == AccessMode.ALLOW) {
			synchronous = true;
		} else {
			int netType = UiUtils.getNetworkType(this.context);

			if (netType == 1) {
				synchronous = true;
			} else {
				synchronous = false;
			}
		}

		// Drops any prefetch that is still running before the new page is requested.
		cancelPrefetchTask();

		NoteDetail content = null;

		// forceReload skips both local sources; onGetAsyncLoadData skips them too for the same
		// params and goes straight to the network.
		if (!forceReload) {
			content = getCachedPage(pageIndex);

			if (content == null) {
				content = loadFromCache(pageIndex);
			}
		}

		if (content != null) {
			bindPage(content);
			if (!synchronous) {
				prefetchNextPage();
			}
		} else {
			// Indexes of 0 or below load page 1; for example, loadNote can compute page 0 for an
			// order of 0.
			int loadIndex = pageIndex > 0 ? pageIndex : 1;

			loaderArgs.pageIndex = loadIndex;
			loaderArgs.forceReload = forceReload;

			// Only PageLoadTask is kept in loadTask, so cancelLoadTask cannot stop a
			// ProgressLoadTask.
			if (synchronous) {
				cancelLoadTask();
				loadTask = new PageLoadTask(this, this.context, loaderArgs);
				loadTask.execute(new Void[0]);
			} else {
				ProgressLoadTask asyncTask = new ProgressLoadTask(this.context, this, loaderArgs,
						this.context.getString(R.string.loading_posts));
				asyncTask.execute(new Void[0]);
			}
		}
	}

	// 逐条追加贴文并刷新列表
	static void appendItem(ForumNoteContentView view, BaseEntity entity) {
		// With the filter on, floor 0 is always kept, and other floors need more than 4
		// non-whitespace characters: 5 are kept, 4 are dropped. Landlord-only is not applied here,
		// and an EmptyBean is added to items but not to pageItems.
		if (entity instanceof NoteReply) {
			NoteReply reply = (NoteReply) entity;

			if (view.filterEnabled) {
				if (reply.getFloorNum() == 0) {
					view.items.add(reply);
				} else if (reply.getFloorNum() != 0 && StringUtils.countNonWhitespace(reply.getContent()) > 4) {
					view.items.add(reply);
				}
			} else {
				view.items.add(reply);
			}

			if (view.pageItems == null) {
				view.pageItems = new ArrayList();
			}
			view.pageItems.add(reply);
		} else if (entity instanceof EmptyBean) {
			EmptyBean bean = (EmptyBean) entity;
			view.items.add(bean);
		}

		// The adapter is built from noteInfo's author and pictures, so noteInfo must already be
		// set.
		if (view.adapter == null) {
			view.adapter = new PostContentAdapter(view.context, view.items, view.noteInfo.getAuthorId(),
					view.noteInfo.getSmallPic(), view.noteInfo.getMobilePic(), view);
			view.listView.setAdapter(view.adapter);
		} else {
			view.adapter.notifyDataSetChanged();
		}

		// Ends like bindPage: paging info, header and visible list, which also unlocks the
		// controller.
		view.pageController.setPageInfo(view.pageCount, view.currentPage);
		view.refreshPageInfo();
		view.refreshHeader();
		view.showContent();
	}

	/**
	 * Copies the detail into noteInfo, rebuilds items through the filters, restores the saved
	 * floor, and refreshes the paging and header views.
	 */
	private void bindPage(NoteDetail propertiesInfo) {

		if (propertiesInfo == null) {
			showError(-100);
		}

		// 以下只是对noteInfo的赋值
		if (propertiesInfo != null) {
			if (noteInfo == null) {
				noteInfo = new NoteDetail2();
			}

			noteInfo.setAuthor(propertiesInfo.getAuthor());
			noteInfo.setAuthorId(propertiesInfo.getAuthorId());
			noteInfo.setCategoryId(propertiesInfo.getCategoryId());
			noteInfo.setClickCount(propertiesInfo.getClickCount());
			noteInfo.setNoteId(propertiesInfo.getId());

			// Example: after a live page reports 5 pages, a cached page reporting 3 keeps
			// pageCount at 5.
			int temp = propertiesInfo.getPageCount();
			pageCount = temp < pageCount ? pageCount : temp;
			noteInfo.setPageCount(pageCount);

			currentPage = propertiesInfo.getPageIndex();
			noteInfo.setPageIndex(currentPage);

			noteInfo.setReplyCount(propertiesInfo.getReplyCount());
			noteInfo.setReplyTime(propertiesInfo.getReplyTime());
			noteInfo.setTitle(propertiesInfo.getTitle());

			noteInfo.setAuthorReplyTime(propertiesInfo.getAuthorReplyTime());
			noteInfo.setAuthorReplyCount(propertiesInfo.getAuthorReplyCount());
			noteInfo.setAllowReply(propertiesInfo.getAllowReply());
			noteInfo.setUrl(propertiesInfo.getUrl());
			noteInfo.setMedia(propertiesInfo.getMedia());
			noteInfo.setGrade(propertiesInfo.getGrade());
			noteInfo.setSmallPic(propertiesInfo.getSmallPic());
			noteInfo.setMobilePic(propertiesInfo.getMobilePic());
		}

		// items is cleared first, so the list shows only this page's replies.
		pageItems = propertiesInfo.getItems();
		items.clear();

		if (pageItems != null) {
			// 从第一页取得楼主的发贴回复
			if (firstLandlordPost == null && noteInfo.getPageIndex() == 1) {
				// Only page 1 is searched, for its first floor-0 reply.
				List items = pageItems;
				Iterator iterator = items.iterator();

				while (iterator.hasNext()) {
					NoteReply post = (NoteReply) iterator.next();
					if (post != null && post.getFloorNum() == 0) {
						firstLandlordPost = post;
						break;
					}
				}
			}

			// Reply author ids are strings, so the note author id is converted once for the
			// landlord comparison.
			String authorId = String.valueOf(this.noteInfo.getAuthorId());
			List pageItems = this.pageItems;
			Iterator iterator = pageItems.iterator();

			// An entry is dropped if it is null or not a NoteReply, if its content is blank, if
			// the filter is on and it has fewer than 4 non-whitespace characters (so 3 are dropped
			// and 4 kept), or if landlord-only is on and another user wrote it.
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				boolean keep = true;

				if (obj == null || !(obj instanceof NoteReply)) {
					keep = false;
				} else {
					NoteReply reply = (NoteReply) obj;
					String postAuthor = reply.getAuthorId();
					String content = reply.getContent();

					// 1) 首先判断贴文内容是否为空
					if (StringUtils.isBlank(content)) {
						keep = false;
					} else {
						// 2 判断字符数
						boolean shortPost = StringUtils.countNonWhitespace(content) < 4;

						if (filterEnabled && shortPost) {
							keep = false;
						} else {
							// 3 判断楼主
							if (landlordOnly && !postAuthor.equals(authorId)) {
								keep = false;
							}
						}
					}
				}

				if (keep) {
					this.items.add(obj);
				}
			}
		}
		// 显示列表
		if (this.adapter == null) {
			// The first bind fixes the adapter's author id and pictures; later binds reuse it and
			// only notify.
			adapter = new PostContentAdapter(this.context, this.items, propertiesInfo.getAuthorId(),
					propertiesInfo.getSmallPic(), propertiesInfo.getMobilePic(), this);

			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Set selected post
		listView.setSelection(0);

		// 恢复上次阅读进度
		if (readPosition != null && readPosition.getPageIndex() == currentPage) {
			// Example: saved floor 12 found at items index 5 gives setSelectionFromTop(6, -10);
			// the + 1 skips the list header, and a saved floor of 0 leaves the list at the top.
			int stepIndex = readPosition.getStepIndex();
			if (stepIndex != 0) {
				int count = items != null ? items.size() : 0;

				for (int i = 0; i < count; i++) {
					Object item = items.get(i);

					if (item != null && ((NoteReply) item).getFloorNum() == stepIndex) {
						listView.setSelectionFromTop(i + 1, -10);
						break;
					}
				}

			}
		}
		// 设置页码信息
		refreshPageInfo();

		// 设置标题
		refreshHeader();

		// 显示内容
		showContent();

		// 设置分页参数
		pageController.setPageInfo(pageCount, currentPage);
	}

	/**
	 * Reads a page from the offline download of this note. When the page exists, noteInfo is
	 * replaced by the stored detail. Exceptions are logged, and whatever detail was read before
	 * the failure is returned.
	 */
	NoteDetail loadFromCache(int pageIndex) {
		NoteDetail detail = null;

		if (context != null) {
			cacheHandle = OfflineStore.queryDownloadItem(context, note);
			if (cacheHandle != null) {
				try {
					detail = (NoteDetail) OfflineStore.loadPageData(context, cacheHandle, pageIndex);

					if (detail != null) {
						noteInfo = (NoteDetail2) OfflineStore.loadPageDataById(context, cacheHandle.getLeft());
						if (cacheHandle != null) {
							cacheHandle.getTop();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}

		}

		return detail;
	}

	/**
	 * Looks up a page in NoteCache by category, note id and page index.
	 */
	NoteDetail getCachedPage(int pageIndex) {
		NoteDetail detail = null;

		if (this.note == null) {
			return null;
		}

		Context context = this.context;
		NoteSummary note = this.note;
		String categoryId = note.getCategoryId();
		int noteId = note.getNoteId();
		detail = NoteCache.loadNote(context, categoryId, noteId, pageIndex);
		return detail;
	}

	/**
	 * Returns null without a context, and code 10000 without network, which showError turns into
	 * state 1. Successful pages are written to NoteCache, so the next request for that page is a
	 * cache hit.
	 */
	ResultCode fetchPage(int pageIndex) {
		ResultCode resultCode = null;

		if (context == null) {
			return null;
		}

		if (!UiUtils.isNetworkAvailable(context)) {
			resultCode = new ResultCode(10000);
		} else {
			Context context = this.context;
			NoteSummary summary = this.note;
			String categoryId = summary.getCategoryId();
			int noteId = summary.getNoteId();
			String sortKey = pendingUrl;
			resultCode = ForumApi.getContentPage(context, categoryId, noteId, pageIndex, sortKey);

			if (resultCode != null && resultCode.isSuccess()) {
				NoteDetail pageInfo = (NoteDetail) resultCode.getData();
				NoteCache.saveNote(context, note.getCategoryId(), note.getNoteId(), pageIndex, pageInfo);
			}
		}

		return resultCode;
	}

	/**
	 * Earlier animations are cleared first so that quick page flips do not stack; each slide lasts
	 * 200 ms.
	 */
	private void animatePage(boolean next) {
		listView.clearAnimation();
		loadingView.clearAnimation();

		// load next page
		if (next) {
			if (outAnimation != null) {
				outAnimation.setDuration(200);

				loadingView.startAnimation(outAnimation);
				listView.startAnimation(outAnimation);
			}
		} else {
			if (inAnimation != null) {
				inAnimation.setDuration(200);

				loadingView.startAnimation(inAnimation);
				listView.startAnimation(inAnimation);
			}
		}
	}

	// 清空列表并重建适配器
	static void resetItems(ForumNoteContentView view) {
		// Unlike bindPage, this builds a new adapter over the emptied list, using noteInfo's
		// current author and pictures.
		view.items.clear();
		view.adapter = new PostContentAdapter(view.context, view.items, view.noteInfo.getAuthorId(),
				view.noteInfo.getSmallPic(), view.noteInfo.getMobilePic(), view);
		view.listView.setAdapter(view.adapter);
		view.adapter.notifyDataSetChanged();
		view.pageController.setPageInfo(view.pageCount, view.currentPage);
		view.refreshPageInfo();
		view.refreshHeader();
	}

	/**
	 * Example with 5 pages: page 1 shows only next, page 5 shows only previous, and page 3 shows
	 * both. With a single page, both buttons are hidden.
	 */
	final void refreshPageInfo() {
		pageInfoText.setText(context.getString(R.string.page_info, currentPage, pageCount));

		if (pageCount == 1) {
			// no more pages
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);

		} else if (currentPage == 1) {
			// first page
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.GONE);

		} else if (currentPage == pageCount) {
			// last page
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.VISIBLE);

		} else {
			// middle page
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the title (with an optional grade face), the reply and view counts, and the page status
	 * text from noteInfo.
	 */
	final void refreshHeader() {
		CharSequence title = noteInfo.getTitle();
		int drawableId = 0;

		if (this.noteInfo != null) {
			String grade = this.noteInfo.getGrade();

			if (!StringUtils.isEmpty(grade)) {
				if (grade.equals(faceKeyOne)) {
					drawableId = R.drawable.head_face_blue;
				} else if (grade.equals(faceKeyTwo)) {
					drawableId = R.drawable.head_face_green;
				} else if (grade.equals(faceKeyThree)) {
					drawableId = R.drawable.head_face_black;
				} else if (grade.equals(faceKeyFour)) {
					drawableId = R.drawable.head_face_red;
				}
			}
		}

		if (drawableId != 0) {
			// A leading space is added so the image span can replace character 0 without covering
			// the title.
			String tag = " " + title;
			SpannableString spannableStr = new SpannableString(tag);

			Drawable drawable = getResources().getDrawable(drawableId);
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			int horizontalOffset = 0;
			int verticalOffset = 0;

			// Non-positive intrinsic sizes become 0, which gives the drawable empty bounds.
			horizontalOffset = intrinsicWidth > 0 ? horizontalOffset + intrinsicWidth : 0;
			verticalOffset = intrinsicHeight > 0 ? verticalOffset + intrinsicHeight : 0;

			drawable.setBounds(0, 0, horizontalOffset, verticalOffset);

			ImageSpan span = TextUtils.isEmpty("") ? new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
					: new ImageSpan(drawable, "", ImageSpan.ALIGN_BOTTOM);

			spannableStr.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			title = spannableStr;
		}

		// 标题
		titleText.setText(title);

		// 回复数
		int replyCount = noteInfo.getReplyCount();
		String replyCountStr = context.getString(R.string.r_cnt, replyCount);

		replyCountText.setText(replyCountStr);

		// 阅读数
		int readCount = noteInfo.getClickCount();
		String readCountStr = context.getString(R.string.v_cnt, readCount);

		viewCountText.setText(readCountStr);

		// 页码信息
		String format = context.getString(R.string.note_page_info, currentPage, pageCount);
		pageStatusText.setText(format);
	}

	/**
	 * Unlocks paging, sets the loading view to state 0 and shows the list.
	 */
	final void showContent() {
		pageController.setLocked(false);
		loadingView.showState(0);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * cancel(true) is wrapped so a failure is only printed; the handle is cleared either way.
	 */
	private void cancelLoadTask() {
		if (loadTask != null) {
			try {
				loadTask.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			loadTask = null;
		}
	}

	private void cancelPrefetchTask() {
		if (prefetchTask != null) {
			try {
				prefetchTask.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			prefetchTask = null;
		}
	}

	/**
	 * Saves the floor of the first visible row. Position 0 is the title header, so at the top
	 * postId stays 0.
	 */
	private void saveReadPosition() {
		if (noteInfo == null || listView == null) {
			return;
		}

		int position = listView.getFirstVisiblePosition();
		int postId = 0;

		if (position >= 0) {
			Object item = listView.getItemAtPosition(position);
			if (item != null && item instanceof NoteReply) {
				postId = ((NoteReply) item).getFloorNum();
			}
		}
		PageStore.savePage(context, noteInfo, note, currentPage, pageCount, postId, currentPage, pageCount, landlordOnly);
	}

	/**
	 * On the last page there is nothing to prefetch.
	 */
	private void prefetchNextPage() {
		if (currentPage < pageCount) {
			prefetchTask = new PrefetchTask(this, currentPage + 1);
			prefetchTask.execute(new Void[0]);
		}
	}

	public final void loadNextPage() {
		if (currentPage < pageCount) {
			loadPage(currentPage + 1, false);
		}
	}

	public final void loadPage(int pageIndex) {
		loadPage(pageIndex, false);
	}

	public final void setAdapterContext(Context context) {
		if (adapter != null) {
			adapter.updateContext(context);
		}
	}

	/**
	 * Must be called before loadNote, because loadPage, bindPage and showContent all call the
	 * controller without a null check.
	 */
	public final void setPageController(ForumNoteActions pageController) {
		this.pageController = pageController;
	}

	@Override
	public final void onData(NoteReply post) {
		if (!UiUtils.isNetworkAvailable(context)) {
			UiUtils.showToast(context, R.string.network_unavialble_need_to_check);
		} else {

			// Version-1 content marks images with "[img:" and "]"; other versions use the imgstart
			// and imgend tags.
			final String imgStart = "[imgstart]";
			final String imgEnd = "[imgend]";
			String content = post.getContent();

			if (post.getHasPicture() && !TextUtils.isEmpty(content)) {
				String tagStart;
				String tagEnd;

				if (post.getContentVersion() == 1) {
					tagStart = "[img:";
					tagEnd = "]";
				} else {
					tagStart = imgStart;
					tagEnd = imgEnd;
				}

				if (content.indexOf(tagStart, 0) >= 0) {
					int tagEndLength = tagEnd.length();
					int tagStartLength = tagStart.length();
					int pos = 0;
					StringBuilder builder = new StringBuilder();

					// Copies the text outside image tags. Example with version 1: "a[img:x]b"
					// appends "a", jumps past "]" to position 8, then appends "b", giving "ab".
					// When a tag has no end marker, only the start marker is skipped.
					while (pos >= 0) {
						int tagIndex = content.indexOf(tagStart, pos);
						if (tagIndex < 0) {
							builder.append(content.substring(pos));
							pos = -1;
						} else {
							builder.append(content.substring(pos, tagIndex));
							int end = content.indexOf(tagEnd, tagIndex + tagStartLength);
							pos = end >= 0 ? end + tagEndLength : tagIndex + tagStartLength;
						}
					}
					content = builder.toString();
				}
			}

			String quote = content;
			// The quote is cut to its first 400 characters, followed by "...".
			if (quote.length() > 400) {
				StringBuilder quoteBuilder = new StringBuilder();
				quoteBuilder.append(quote.substring(0, 400));
				quoteBuilder.append("...");
				quote = quoteBuilder.toString();
			}

			String label = quote;
			int floorNum = post.getFloorNum();

			// Floor 0 gets an empty label; any other floor is formatted with its floor number,
			// author and quote.
			if (floorNum != 0) {
				Object[] formatArgs = new Object[] { Integer.valueOf(floorNum), post.getAuthor(), quote };

				label = this.context.getString(R.string.str_reply_owner, formatArgs);
			} else {
				label = "";
			}

			Binding binding = new Binding();
			binding.setTarget(noteInfo);
			binding.setLabel(label);

			// The Binding carries noteInfo and the label to the compose screen, or to login.
			Navigator.openComposeOrLogin(this.context, binding);
		}

	}

	/**
	 * Entry point for showing a note: it checks favorite state, caches the title, reads the
	 * settings, picks the start page and loads it.
	 */
	public final void loadNote(NoteSummary summary) {
		note = summary;
		NoteSummary ns = summary;

		UserAccount user = SessionManager.getUser(cacheClient);

		// The favorite-state result comes back later through onFinished.
		OfflineTaskLauncher.runOfflineWithListener(context, note.getNoteId(), note.getCategoryId(), this, user);

		// 缓存已经打开的贴文标题与作者
		NoteSummary note = this.note;
		String categoryId = note.getCategoryId();
		int noteId = note.getNoteId();
		NoteDetail2 detail = new NoteDetail2();

		detail.setAuthor(ns.getAuthor());
		detail.setCategoryId(categoryId);
		detail.setTitle(ns.getTitle());
		detail.setNoteId(noteId);

		// Stores a partial detail with title and author so these are cached before any page
		// arrives.
		NoteCache.saveNoteSummary(context, categoryId, noteId, detail);
		noteInfo = detail;

		ReaderSettings pref = (ReaderSettings) AppSession.getSettings();

		filterEnabled = pref.isFilterArticle();
		landlordOnly = pref.isShowOwnerOnly();

		int itemCount = ns.getOrder();
		// Start page is order/100 rounded up: order 250 gives 3, 200 gives 2, and 0 gives 0, which
		// loadPage then fetches as page 1.
		int pageIndex = itemCount % 100 > 0 ? itemCount / 100 + 1 : itemCount / 100;
		int scrollIndex = ns.getSequence();

		// 取得上次阅读位置
		int pageI = 1;
		int scrollI = 0;
		this.readPosition = PageStore.loadPageInfo(context, note);
		if (this.readPosition != null) {
			pageI = this.readPosition.getPageIndex();
			scrollI = this.readPosition.getStepIndex();
		}

		// The saved position wins unless it is earlier than the summary's page. Example: saved
		// page 2 with order 250 moves to page 3 with the summary's sequence.
		if (pageI < pageIndex) {
			pageI = pageIndex;
			scrollI = scrollIndex;
		}

		if (this.readPosition != null) {
			this.readPosition.setPageIndex(pageI);
			this.readPosition.setStepIndex(scrollI);
		}

		// 如果已经登录且readPosition不为null,则以readPosition为基准显示页面与进度
		if (AppSession.getSettings().isLoggedIn() && readPosition != null) {
			boolean isOwnerView = readPosition.isOwnerView();
			if (landlordOnly != isOwnerView) {
				landlordOnly = isOwnerView;
			}
			loadPage(readPosition.getPageIndex(), false);
		} else {
			loadPage(pageI, false);
		}

		// Syncs the controller toggle with the final landlord-only value.
		pageController.updateToggle(landlordOnly, 2);
	}

	@Override
	public final void onString(String link) {
		if (context != null) {
			Navigator.openLink(context, link);
		}
	}

	@Override
	public final void onStringPair(String userId, String userName) {
		// The user id must be numeric; Integer.valueOf throws NumberFormatException otherwise.
		Navigator.openUserProfile(context, Integer.valueOf(userId).intValue(), userName);
	}

	public final void loadPrevPage() {
		if (currentPage > 1) {
			loadPage(currentPage - 1, false);
		}
	}

	protected final void showError(int code) {
		// Codes 61 and -2 give state 2, 10000 gives state 1, and all others, including -100 from
		// failed binds, give state 3.
		if (code == 61 || code == -2) {
			loadingView.showState(2);
		} else if (code == 10000) { // 无网络
			loadingView.showState(1);
		} else {
			loadingView.showState(3);
		}
	}

	public final void toggleLandlordOnly(boolean toggle) {
		setLandlordOnly(toggle);
	}

	/**
	 * Reloads the current page so bindPage applies the new rule. A cached page is rebound without
	 * the network.
	 */
	public final void setLandlordOnly(boolean landlordOnly) {
		this.landlordOnly = landlordOnly;
		loadPage(currentPage, false);
	}

	public final void reloadPage() {
		// Loads the last known page, since pageCount is the highest page index seen.
		loadPage(pageCount, false);
	}

	@Override
	public final void onFinished(boolean result) {
		favorited = result;
		pageController.setFavoriteIcon(result);
	}

	public final void loadFirstPage() {
		loadPage(1, false);
	}

	/**
	 * Steps the font size through SMALL, NORMAL, BIG and LARGE, case-insensitively. At either end,
	 * or for a blank or unknown value, nothing changes and no toast shows.
	 */
	public final void changeFontSize(boolean zoomIn) {
		boolean result = false;

		if (context != null) {
			if (zoomIn) {
				ReaderSettings cfg = (ReaderSettings) AppSession.getSettings();
				String fontSize = cfg.getFontSize();
				String newSize = null;

				if (StringUtils.isBlank(fontSize)) {
					result = false;
				} else {
					if (fontSize.equalsIgnoreCase("SMALL")) {
						newSize = "NORMAL";
					} else if (fontSize.equalsIgnoreCase("NORMAL")) {
						newSize = "BIG";
					} else if (fontSize.equalsIgnoreCase("BIG")) {
						newSize = "LARGE";
					} else if (fontSize.equalsIgnoreCase("LARGE")) {
						// 已是最大字号
					}

					if (newSize == null) {
						result = false;
					} else {
						cfg.setFontSize(newSize);
						result = true;
					}
				}
			} else {
				ReaderSettings cfg = (ReaderSettings) AppSession.getSettings();
				String fontSize = cfg.getFontSize();
				String newSize = null;

				if (StringUtils.isBlank(fontSize)) {
					result = false;
				} else {
					if (fontSize.equalsIgnoreCase("SMALL")) {
						newSize = null;
					} else if (fontSize.equalsIgnoreCase("NORMAL")) {
						newSize = "SMALL";
					} else if (fontSize.equalsIgnoreCase("BIG")) {
						newSize = "NORMAL";
					} else if (fontSize.equalsIgnoreCase("LARGE")) {
						newSize = "BIG";
					}

					if (newSize != null) {
						cfg.setFontSize(newSize);
						result = true;
					}
				}
			}

			if (result) {
				if (zoomIn) {
					UiUtils.showToast(context, R.string.change_to_large_font_size);
				} else {
					UiUtils.showToast(context, R.string.change_to_small_font_size);
				}
				if (adapter != null) {
					adapter.refreshTextSize();
				}
			}
		}
	}

	/**
	 * The position is saved and reread first, so the forced reload's bind returns to the same
	 * floor.
	 */
	public final void reloadWithPosition() {
		saveReadPosition();
		this.readPosition = PageStore.loadPageInfo(context, note);
		loadPage(currentPage, true);
	}

	/**
	 * Stops both tasks, then saves the scroll position.
	 */
	public final void onPause() {
		cancelLoadTask();
		cancelPrefetchTask();
		saveReadPosition();
	}

	@Override
	public final void onRetry() {
		// Retries the last requested page, not the last page that was bound.
		loadPage(lastPageIndex, false);
	}

	/**
	 * After this, animatePage finds null animations and page changes no longer slide.
	 */
	public final void clearAnimations() {
		inAnimation = null;
		outAnimation = null;
	}

	public final void downloadNote() {
		UserAccount user = SessionManager.getUser(cacheClient);
		// A user id of 0 is passed when nobody is logged in.
		int userId = user == null ? 0 : user.getUserId();
		DownloadLauncher.enqueueOfflineDownload(context, this.note, userId);
	}

	public final void forwardNote() {
		Binding binding = new Binding();
		binding.setTarget(note);
		binding.setLabel(null);

		// Forwards the note with no label, unlike the reply path in onData.
		Navigator.openComposeOrLogin(context, binding);
	}

	public final void shareText() {
		Intent intent;

		if (noteInfo != null) {
			// Shares the title and URL separated by a space; does nothing before noteInfo exists.
			String value = String.format("%1$s %2$s", noteInfo.getTitle(), noteInfo.getUrl());

			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_note));
			intent.putExtra(Intent.EXTRA_TEXT, value);
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_share)));
		}

	}

	public final String getNoteUrl() {
		String url = null;

		if (noteInfo != null) {
			url = noteInfo.getUrl();
			// An empty URL is reported as null, so callers only need one check.
			if (TextUtils.isEmpty(url)) {
				url = null;
			}
		}
		return url;
	}

	public final void toggleFavorite() {
		if (noteInfo != null) {
			int floorNum = 0;
			int postId = 0;

			UserAccount user = SessionManager.getUser(cacheClient);

			// The icon changes through onFinished before the task runs. Adding a favorite records
			// the first visible row's floor and reply id, which stay 0 when that row is the title
			// header.
			if (favorited) {
				onFinished(false);
				OfflineTaskLauncher.startOfflineDownload(context, noteInfo.getCategoryId(), noteInfo.getNoteId(), user);
			} else {
				int position = listView.getFirstVisiblePosition();
				Object item = listView.getItemAtPosition(position);

				// 取得要记录的楼层号与回复ID号
				if (item != null && item instanceof NoteReply) {
					NoteReply post = (NoteReply) item;

					floorNum = post.getFloorNum();
					postId = NumberUtils.parseIntSafely(post.getReplyId());
				}

				onFinished(true);
				OfflineTaskLauncher.startCachedDownload(context, noteInfo.getCategoryId(), noteInfo.getNoteId(), noteInfo.getTitle(), noteInfo.getAuthorId(), noteInfo.getAuthor(), note.getCategoryName(), postId,
						floorNum, user);
			}
		}
	}

	public final void refreshList() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public final void reloadAdapter() {
		if (adapter != null) {
			adapter.refreshTextSize();
		}
	}

	public final void stopImageLoading() {
		if (imageLoader != null) {
			imageLoader.pageUp();
		}
	}

	/**
	 * Both checks run, but a view matches at most one of the buttons.
	 */
	@Override
	public void onClick(View view) {
		if (view == prevButton) {
			loadPrevPage();
		}
		if (view == nextButton) {
			loadNextPage();
		}
	}

	@Override
	public Object onGetAsyncLoadData(AsyncLoadTask task, Object bean) {
		LoadParams params = (LoadParams) bean;
		ResultCode resultCode = null;
		NoteDetail pageInfo = null;

		if (params.forceReload == false) {
			pageInfo = this.getCachedPage(params.pageIndex);

			if (pageInfo == null) {
				// 如果没有缓存，则从离线下载中查找
				pageInfo = this.loadFromCache(params.pageIndex);
			}
		}

		if (pageInfo == null) {
			// 再没有则刷新
			resultCode = fetchPage(params.pageIndex);
		} else {
			resultCode = new ResultCode(0);
			resultCode.setData(pageInfo);
		}

		return resultCode;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(Object bean, Object resp) {
		ResultCode resultCode = (ResultCode) resp;

		// 加载成功
		if (resultCode != null && resultCode.isSuccess()) {
			NoteDetail pageInfo = (NoteDetail) resultCode.getData();
			if (pageInfo == null) {
				if (context != null) {
					showError(-100);
				}
			} else {
				if (context != null) {
					bindPage(pageInfo);
				}
				prefetchNextPage();
				showContent();
			}
		} else {
			if (context != null) {
				int errorCode = (resultCode != null) ? resultCode.getCode() : -100;
				showError(errorCode);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		if (view.getId() == R.id.list) {
			pageController.hideBar();
		}

		return false;
	}

	public final void resumeImageLoading() {
		if (imageLoader != null) {
			imageLoader.pageDown();
		}
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final int getPageCount() {
		return pageCount;
	}
}
