package cn.ralvonex.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通知调度器，用于其他组件间的通信
 * 
 * @导航：
 *      <ul>
 *      <li><a href="#addRefreshListener">addRefreshListener(RefreshListener)
 *      </a></li>
 *      <li><a href="#removeRefreshListener">removeRefreshListener(RefreshListener)
 *      </a></li>
 *      <li><a href="#addStateListener">addStateListener(StateListener)</a></li>
 *      <li><a href="#removeStateListener">removeStateListener(StateListener)</a></li>
 *      </ul>
 */
public final class EventDispatcher {

    /**
     * Created on first use. getInstance is synchronized so that two first calls at the same time
     * still share one instance.
     */
    private static EventDispatcher instance = null;

    /**
     * 状态监听器
     */
    private final List stateListeners = Collections.synchronizedList(new ArrayList());

    /**
     * 计数
     */
    private final Map counts = Collections.synchronizedMap(new HashMap());

    /**
     * 更新监听器
     */
    private final List refreshListeners = Collections.synchronizedList(new ArrayList());

    private final List pendingListeners = Collections.synchronizedList(new ArrayList());

    /**
     * 应用启动时只有一个事件调度器
     */
    private EventDispatcher() {
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * 通知状态监听器状态的变更
     */
    public final void dispatchState(final int state) {
        // Listeners must not add or remove state listeners inside onStateChanged. This iteration
        // walks a copy (toArray holds the list's lock), so changes from other threads are safe.
        final Iterator iter = Arrays.asList(stateListeners.toArray()).iterator();
        while (iter.hasNext()) {
            final StateListener listener = (StateListener) iter.next();
            listener.onStateChanged(state);
        }
    }

    /**
     * 删除更新监听器
     */
    public final void removeRefreshListener(final RefreshListener listener) {
        // Removing a listener that is not registered does nothing. A listener stays strongly
        // referenced until it is removed here.
        refreshListeners.remove(listener);
    }

    /**
     * 删除状态监听器
     */
    public final void removeStateListener(final StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * 遍历所有计数
     */
    public final void checkCounts() {
        final Iterator iter = counts.keySet().iterator();
        while (iter.hasNext()) {
            final Marker marker = (Marker) iter.next();
            final Integer count = (Integer) counts.get(marker);
            count.intValue();
        }
    }

    /**
     * <a name="addRefreshListener"></a>
     * 添加一个新的更新监听器
     */
    public final void addRefreshListener(final RefreshListener listener) {
        // Duplicates are not checked. A listener added twice is called twice per refresh, and one
        // remove drops only one of the entries.
        refreshListeners.add(listener);
    }

    /**
     * <a name="addStateListener"></a>
     * 添加一个新的状态监听器
     */
    public final void addStateListener(final StateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * 通知所有数据的更新监听器
     */
    public final void dispatchRefresh() {
        // A copy is walked (toArray holds the list's lock), since refreshes also come from worker
        // threads while listeners are added on the main thread.
        final Iterator iter = Arrays.asList(refreshListeners.toArray()).iterator();
        while (iter.hasNext()) {
            final RefreshListener listener = (RefreshListener) iter.next();
            listener.onRefresh();
        }
    }
}
