/*
 * Presents a paged list of MarkInfo tags by forwarding refresh, paging and delete requests from
 * the view to a TagViewModel and passing its callbacks back to the ITagView. Call order matters:
 * onCreate builds the model, onActivityCreated shows the loading view and starts the first
 * refresh, and the presenter is registered with the model only between onStart and onStop. setView
 * and setContext must be called before onActivityCreated and item clicks, since both use the view
 * and the context. onDestroy cancels the network tasks tied to the context.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.abstractview.ITagView;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.List;

public class TagPresenter implements ITagPresenter, TagViewModel.ITagCallback {

    private TagViewModel mTagModel = null;
    private Context mContext;
    private ITagView mView = null;

    // 与view对象建立联系
    @Override
    public void setView(ITagView view) {
        mView = view;
    }

    // 保存context对象
    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    // 删除一个标签
    @Override
    public void removeTag(MarkInfo tag) {
        // Requires onCreate to have run first, as mTagModel is only created there.
        mTagModel.removeTag(mContext , tag);
    }

    // 刷新列表
    @Override
    public void loadRefresh() {
        mTagModel.loadRefreshData(mContext);
    }

    // 连续加载，分页
    @Override
    public void loadMore() {
        // The view's last item id is passed to the model as the paging cursor; without a view no
        // page is requested.
        if (mView != null)
            mTagModel.loadMoreData(mContext , mView.getLastItemId());
    }

    ////////////// Activity and Fragment 生命周期管理 //////////////////////////
    // on v4.Fragment attach
    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        mTagModel = new TagViewModel();
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {
        mTagModel.clearMoreData();
        mView.startLoadingView(true);
        loadRefresh();// 刚开始是刷新
    }

    @Override
    public void onStart() {
        // 注册callback
        mTagModel.register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        mTagModel.unregister(this);
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        // Cancels the concurrent engine tasks registered against this context, then clears the
        // model's paging data.
        TaskManager.getInstance().getConcurrentEngineManager().cancelByContext(mContext,true);
        mTagModel.clearMoreData();
    }

    // 刷新成功
    @Override
    public void loadRefreshSuccess(List<MarkInfo> data, boolean hasMoreData) {
        mView.renderRefreshList(data , hasMoreData);
        // The first argument is true on the refresh paths and false on the load-more paths, the
        // second is true only on success, and the third carries hasMoreData on success but true on
        // error.
        mView.stopLoadingView(true,true,hasMoreData);
    }

    // 刷新失败
    @Override
    public void loadRefreshError(String error) {
        mView.renderToast(error);
        mView.stopLoadingView(true ,false ,true );
    }

    // 连续加载数据成功
    @Override
    public void loadMoreSuccess(List<MarkInfo> data, boolean hasMoreData) {
        mView.renderMoreList(data , hasMoreData);
        mView.stopLoadingView(false ,true ,hasMoreData );
    }

    // 连续加载数据失败
    @Override
    public void loadMoreError(String error) {
        mView.renderToast(error);
        mView.stopLoadingView(false ,false ,true );
    }

    @Override
    public void removeItemSuccess(MarkInfo item) {

    }

    // 删除某一项失败
    @Override
    public void removeItemError(String error) {
        mView.renderToast(error);
    }

    @Override
    public void removeAllSuccess() {

    }

    @Override
    public void removeAllError(String error) {

    }

    @Override
    public void addCalendarSuccess(MarkInfo item) {

    }

    @Override
    public void addCalendarError(String error) {

    }

    //ViewHolder 列表项的单击事件
    @Override
    public void onItemClick(int position,MarkInfo item) {
        // Items without media are ignored; media type 3 opens its URI through checkJumpUri, and
        // every other type opens TagDetailsActivity with the whole item in the bundle.
        if (item != null && item.media != null) {
            //跳转到工作圈指定的某一条
            switch (item.media.type) {
                case 3:
                    if (item!=null&&item.media!=null&& !TextUtils.isEmpty(item.media.uri)) {

                        // True only when the configured partner type is exactly 1.
                        boolean isPartnerOne= ShellSPConfigModule.getInstance().getPartnerType()== 1 ?true :false;
                        // For partner type 1, a type-3 URI containing this status prefix leaves
                        // the switch and nothing opens; an empty URI still goes on to
                        // checkJumpUri.
                        if (item.media.uri.contains("cloudhub://status") && isPartnerOne) {
                            break;
                        }
                    }
                    // The cast requires the stored context to be an Activity.
                    MarkInfo.checkJumpUri((Activity) mContext, item.media.uri, item.media.sendTime);
                    break;
                default:
                    Bundle bundle = new Bundle();
                    // The same bundle key carries the item to SetCalendarActivity in setTagNotice.
                    bundle.putSerializable("bundle_key_markinfo", item);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, TagDetailsActivity.class ,bundle);
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position, MarkInfo item) {
        // The long click is consumed for any non-null item, whatever its position.
        return item != null;
    }

    /**
     * 跳转设置通知界面
     */
    public void setTagNotice(MarkInfo item) {
        Bundle lBundle = new Bundle();
        lBundle.putSerializable("bundle_key_markinfo", item);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SetCalendarActivity.class, lBundle);
        // The tracking event is recorded after the navigation call, under the swipe-alarm event
        // name.
        TrackUtil.traceEvent(mContext, "mark_swipe_alarm");//日程提醒
    }

    /**
     * 删除
     */

    public void deleteTag(MarkInfo item) {
        // The result arrives through the model callbacks; a failure reaches the user only as the
        // toast from removeItemError.
        removeTag(item);
        TrackUtil.traceEvent(mContext, "mark_swipe_delete");//删除
    }
}
