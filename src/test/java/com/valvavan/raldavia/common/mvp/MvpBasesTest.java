/*
 * Robolectric tests for the MVP base classes. An activity, a fragment and a bottom sheet subclass
 * each use the framework's one-text-view layout, and the tests check that the base wraps it in its
 * frame, toolbar and page-state layout, that the empty and error views retry page 1, that one
 * loading dialog is reused, and that toasts show. Presenters made by PresenterFactory must reach
 * their view and drop their subscriptions when the activity is destroyed. BaseObserver must map
 * errors and close the loading dialog only when the subclass defers to super.
 * ThemeConfig.themeColor is static state that is set before building activities and read again by
 * assertFrame.
 */
package com.valvavan.raldavia.common.mvp;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.raldavia.commom.network.exception.ApiException;
import com.raldavia.commom.network.exception.ExceptionHandle;
import com.valvavan.raldavia.common.R;
import com.valvavan.raldavia.common.mvp.activity.BaseMvpActivity;
import com.valvavan.raldavia.common.mvp.fragment.BaseMvpBottomSheetFragment;
import com.valvavan.raldavia.common.mvp.fragment.BaseMvpFragment;
import com.valvavan.raldavia.common.mvp.observer.BaseObserver;
import com.valvavan.raldavia.common.mvp.presenter.BasePresenter;
import com.valvavan.raldavia.common.mvp.presenter.PresenterFactory;
import com.valvavan.raldavia.common.mvp.view.MvpView;
import com.valvavan.raldavia.common.util.ThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import page.state.layout.core.PageStateLayout;
import testutil.ViewDump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvpBasesTest {

    // Subclasses as a screen writes them; the framework's simple_list_item_1 is their layout.
    public static class TestActivity extends BaseMvpActivity {
        /**
         * Records each page index loadPage is called with, so assertStatesRetry can check that
         * both retries asked for page 1.
         */
        final List<Integer> pages = new ArrayList<>();

        protected void initViews() {
        }

        protected void initData() {
        }

        protected void loadPage(int pageIndex) {
            pages.add(pageIndex);
        }

        protected String getToolbarTitle() {
            return "Title";
        }

        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class ImmersiveActivity extends TestActivity {
        {
            // An instance initializer runs during construction, so the base's immersive flag is
            // already set when the activity's onCreate runs.
            immersive = true;
        }
    }

    public static class TestFragment extends BaseMvpFragment {
        final List<Integer> pages = new ArrayList<>();

        protected String getToolbarTitle() {
            return "Title";
        }

        protected void initData() {
        }

        protected void loadPage(int pageIndex) {
            pages.add(pageIndex);
        }

        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class TestSheet extends BaseMvpBottomSheetFragment {
        final List<Integer> pages = new ArrayList<>();

        protected void initData() {
        }

        protected void loadPage(int pageIndex) {
            pages.add(pageIndex);
        }

        protected void initViews(View rootView) {
        }

        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void activityShowsItsLayoutInTheFrameWithToolbarStatesAndLoading() {
        // themeColor is static and is read while the activity is built, so it is set first;
        // assertFrame later parses the same value to check the toolbar.
        ThemeConfig.themeColor = "#1d87f1";
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and shown before the lookups.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        View root = activity.findViewById(R.id.common_rootBox);
        assertFrame(root, R.id.common_root_view, "Title");
        assertEquals(Color.parseColor("#1d87f1"), activity.getWindow().getStatusBarColor());
        assertTrue(root.getFitsSystemWindows());
        assertStatesRetry(root, activity.pages);
        assertLoadingAndToast(activity);

        // The toolbar's back button finishes the activity itself.
        activity.findViewById(R.id.common_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void immersiveActivityTintsTheTopViewUnderATransparentStatusBar() {
        ThemeConfig.themeColor = "#1d87f1";
        ImmersiveActivity activity = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        // In immersive mode the status bar is transparent and the root does not fit system
        // windows; instead the top view carries the theme colour, and its nonzero height shows it
        // takes up space under the bar.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertFalse(activity.findViewById(R.id.common_rootBox).getFitsSystemWindows());
        View top = activity.findViewById(R.id.common_top_view);
        assertEquals(Color.parseColor("#1d87f1"), ((ColorDrawable) top.getBackground()).getColor());
        assertTrue(top.getHeight() > 0);
    }

    @Test
    public void fragmentShowsItsLayoutWithToolbarStatesAndLoading_backFinishesTheHost() {
        // A plain AppCompatActivity hosts the fragment, so the frame and toolbar can only come
        // from the fragment base.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestFragment fragment = new TestFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertFrame(root, R.id.common_root_view, "Title");
        assertStatesRetry(root, fragment.pages);
        assertLoadingAndToast(fragment);

        // The fragment's back button finishes its host activity rather than only removing the
        // fragment.
        root.findViewById(R.id.common_iv_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void bottomSheetShowsItsLayoutOnATransparentSheetWithStatesAndLoading() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as program A's application does, for the sheet's toasts
        Utils.init(host.getApplication());
        TestSheet sheet = new TestSheet();
        FragmentManager manager = host.getSupportFragmentManager();
        // show only schedules a transaction; executePendingTransactions runs it, and idling the
        // looper lets the dialog's posted work finish before getView is read.
        sheet.show(manager, "sheet");
        manager.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        View root = sheet.getView();
        // The sheet has no toolbar, so a null title skips the toolbar checks; its layout sits in
        // common_content_container instead.
        assertFrame(root, R.id.common_content_container, null);
        // The sheet view's parent has a ColorDrawable of colour 0, which is fully transparent.
        assertEquals(0, ((ColorDrawable) ((View) root.getParent()).getBackground()).getColor());
        assertStatesRetry(root, sheet.pages);
        assertLoadingAndToast(sheet);
    }

    /**
     * Adds nothing, so the tests exercise BasePresenter's own behaviour.
     */
    public static class TestPresenter extends BasePresenter<MvpView> {
    }

    @Test
    public void presenterReachesItsViewAndItsSubscriptionsEndWithTheView() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        // The assertSame that follows shows getView returns the exact activity the presenter was
        // created for.
        TestPresenter presenter = PresenterFactory.create(controller.get(), TestPresenter.class);
        assertSame(controller.get(), presenter.getView());
        PublishSubject<String> source = PublishSubject.create();
        // hasObservers turning true shows that the observer built on this presenter is subscribed.
        source.subscribe(observer(presenter, new ArrayList<ExceptionHandle.ResponseThrowable>(), true));
        assertTrue(source.hasObservers());
        // Destroying the activity must dispose that subscription, so afterwards the subject has no
        // observers left.
        controller.pause().stop().destroy();
        assertFalse(source.hasObservers());
    }

    @Test
    public void observerMapsErrors_byDefaultTheBaseClosesTheLoadingDialog_falseLeavesItOpen() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestPresenter presenter = PresenterFactory.create(activity, TestPresenter.class);
        List<ExceptionHandle.ResponseThrowable> mapped = new ArrayList<>();
        // The dialog is opened first so each error path can show whether it leaves the dialog open
        // or closes it.
        activity.showLoading("x");
        Dialog dialog = ShadowDialog.getLatestDialog();

        // as LoginPresenter.login, which closes the dialog itself and returns false
        Observable.<String>error(new ApiException(500, "busy")).subscribe(observer(presenter, mapped, false));
        // An ApiException's code and message pass unchanged into the mapped ResponseThrowable.
        assertEquals(500, mapped.get(0).code);
        assertEquals("busy", mapped.get(0).message);
        assertTrue(dialog.isShowing());

        // as sendVerifyCode, which returns super.onError(e)
        Observable.<String>error(new SocketTimeoutException()).subscribe(observer(presenter, mapped, true));
        // mapped keeps both calls, so this second entry is the timeout, which maps to
        // NETWORK_ERROR.
        assertEquals(ExceptionHandle.NETWORK_ERROR, mapped.get(1).code);
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds an observer that records each mapped error; toBase chooses between returning
     * BaseObserver's own onError result and returning false without calling it.
     */
    private static BaseObserver<String> observer(TestPresenter presenter,
            final List<ExceptionHandle.ResponseThrowable> mapped, final boolean toBase) {
        return new BaseObserver<String>(presenter) {
            @Override
            public void onNext(String s) {
            }

            @Override
            public boolean onError(ExceptionHandle.ResponseThrowable e) {
                mapped.add(e);
                return toBase ? super.onError(e) : false;
            }
        };
    }

    /**
     * The subclass layout sits inside the frame, and the toolbar (if any) has the title and the
     * theme colour.
     */
    private static void assertFrame(View root, int frameId, String title) {
        // simple_list_item_1 is a single TextView with id text1, so that view stands for the
        // subclass's whole layout.
        View content = root.findViewById(android.R.id.text1);
        assertTrue(isInside(content, root.findViewById(frameId)));
        assertTrue(content.isShown());
        if (title != null) {
            View toolbar = root.findViewById(R.id.common_toolbar);
            // Relies on ViewDump's line form, id entry name followed by the quoted text, e.g.
            // #common_tv_title "Title".
            assertTrue(ViewDump.dump(toolbar).contains("#common_tv_title \"" + title + "\""));
            assertEquals(Color.parseColor(ThemeConfig.themeColor), ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    private static boolean isInside(View view, View frame) {
        // The topmost view's parent is a ViewParent that is not a View, which ends the walk with
        // null and makes the method return false.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == frame) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tap on the empty or the error view shows the loading view and loads page 1.
     */
    private static void assertStatesRetry(View root, List<Integer> pages) {
        View content = root.findViewById(android.R.id.text1);
        // text1's parent is the container the layout is inflated into, and its grandparent is the
        // PageStateLayout; the cast fails if that nesting changes.
        PageStateLayout states = (PageStateLayout) ((ViewGroup) content.getParent()).getParent();
        View empty = root.findViewById(R.id.common_empty_box);
        View error = root.findViewById(R.id.common_error_box);

        states.showEmptyView();
        assertTrue(empty.isShown());
        assertFalse(content.isShown());
        // This tap is the first retry and should record page 1.
        empty.performClick();
        states.showErrorView();
        assertTrue(error.isShown());
        error.performClick();
        // Both taps, empty then error, must each have loaded page 1 exactly once, giving [1, 1].
        assertEquals(Arrays.asList(1, 1), pages);
        // After a retry the error view is hidden and the loading view is shown, found by the
        // loading string in the dump.
        assertFalse(error.isShown());
        assertTrue(ViewDump.dump(states).contains(root.getContext().getString(R.string.common_loading)));
    }

    /**
     * The loading dialog is built once and reused with the new message; toasts show.
     */
    private static void assertLoadingAndToast(MvpView view) {
        view.showLoading("first");
        Dialog dialog = ShadowDialog.getLatestDialog();
        view.showDefaultLoading();
        // The same instance shows that showDefaultLoading reused the dialog built by showLoading
        // instead of creating another one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        String shown = ViewDump.dump(dialog.getWindow().getDecorView());
        // The dump is passed as the assertion message, so a failure prints what the dialog
        // actually showed.
        assertTrue(shown, shown.contains(dialog.getContext().getString(R.string.common_loading)));
        view.dismissLoading();
        assertFalse(dialog.isShowing());

        view.showToast("tip");
        // The toast is posted to the main looper, so it exists only after the looper runs.
        ShadowLooper.idleMainLooper();
        // utilcode's toast has its own view; a plain text toast has none
        Toast toast = ShadowToast.getLatestToast();
        String tip = toast.getView() != null ? ViewDump.dump(toast.getView()) : ShadowToast.getTextOfLatestToast();
        assertTrue(tip.contains("tip"));
    }
}
