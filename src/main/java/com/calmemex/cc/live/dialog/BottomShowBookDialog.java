/*
 * Bottom sheet that shows a course PDF. getInstance stores the address in the arguments, and
 * onViewCreated reads it back. It then passes the address and the sheet's PDF view to
 * PdfViewManager.fromUri, which downloads and renders the file. onStart stretches the sheet to
 * full height and fixes a 500dp peek height. Any drag is answered by snapping back to collapsed.
 */
package com.calmemex.cc.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmemex.cc.live.R;
import com.calmemex.cc.live.book.PdfViewManager;
import com.calmemex.cc.live.cons.LiveCons;
import com.calmemex.cc.live.util.SizeUtils;
import com.github.barteksc.pdfviewer.PDFView;

public class BottomShowBookDialog extends BottomSheetDialogFragment {

    private PDFView pdfView;

    private String bookUrl;

    private BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * mBottomSheetBehavior is assigned in onStart's posted runnable before this callback is
     * registered, so it is set whenever the callback runs.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Forcing the collapsed state as soon as a drag starts keeps the sheet at its peek
            // height.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public static BottomShowBookDialog getInstance(String  url) {
        BottomShowBookDialog bottomShowBookDialog = new BottomShowBookDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LiveCons.EXTRA_KEY_BOOK_URL, url);
        bottomShowBookDialog.setArguments(bundle);
        return bottomShowBookDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // MATCH_PARENT on the library's sheet container lets the content fill the dialog
            // height rather than wrap.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        }

        final View view = getView();
        if (view == null) {
            return;
        }
        // Posted so it runs after the view sits inside the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                mBottomSheetBehavior = (BottomSheetBehavior<View>) behavior;
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                // 500dp is converted to pixels for the device density; with the collapse-on-drag
                // callback, this is the height the sheet keeps.
                mBottomSheetBehavior.setPeekHeight(SizeUtils.dp2px(500));
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_show_book, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        parseArguments();
        initView(view);
        // The manager serves only as a loader here; the view comes from the layout rather than
        // from React Native.
        PdfViewManager pdfViewManager = new PdfViewManager();
        pdfViewManager.fromUri(pdfView, bookUrl);
    }

    private void parseArguments() {
        // Without arguments bookUrl stays null, and fromUri then shows its bad-address toast.
        if (getArguments() == null) {
            return;
        }
        bookUrl = getArguments().getString(LiveCons.EXTRA_KEY_BOOK_URL);
    }

    private void initView(View view) {
        pdfView = view.findViewById(R.id.pdf_view);
    }


}
