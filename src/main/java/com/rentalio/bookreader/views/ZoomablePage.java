/*
 * Builds a zoomable spread. createView adds a LinearLayout holding one equally weighted
 * PDFPageView per given page as ZoomViewer's first child, so panning and zooming act on the whole
 * spread. Page sizes are cached by zero-based page index; a missing size is fetched on a
 * background task and the page loads when it arrives. After each layout every page receives the
 * current scale, and after motion settles each page is asked to render in high quality. The player
 * callbacks are passed on to every PDFPageView child.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.bookreader.listener.PageEventListener;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.bookreader.utils.ImageFetcher;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;

public class ZoomablePage extends ZoomViewer implements PlayerStateChangedListener {

    /**
     * Page sizes keyed by zero-based page index (getPageID() - 1), filled by sizing tasks and
     * reused by later createPageView calls on this instance.
     */
    private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();
    /**
     * The page being built; createPageView reads it through setData, so it must be set before each
     * call. After createView it holds the last page of the spread.
     */
    private PDFPage mpage;
    /**
     * After createView this is the last page view created, the only one cancelWork reaches.
     */
    private PDFPageView pageView;
    private KitabooFixedBook mbookInfo;
    private int pageLoaderColor;

    public ZoomablePage(Context context, AttributeSet attrs, int defStyleAttr, PageEventListener callBack) {
        super(context, attrs, defStyleAttr, callBack);
    }

    public ZoomablePage(Context context, AttributeSet attrs, PageEventListener callBack) {
        super(context, attrs, callBack);

    }

    public ZoomablePage(Context context, PageEventListener callBack) {
        super(context, callBack);
    }


    public void setLoaderColor(int color) {
        pageLoaderColor = color;
    }

    /**
     * Each call adds another root layout. A page that fails to build is logged, and the remaining
     * pages are still added.
     */
    public void createView(Context context, int imgeID, PDFPage[] pageNumber, ImageFetcher imgFetcher, KitabooFixedBook kitabooFixedBook, boolean isDummySpread) {
        LinearLayout rootLay = new LinearLayout(context);
        rootLay.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rootLay);
        mbookInfo = kitabooFixedBook;
        Bitmap[] dummyBitmaps = new Bitmap[pageNumber.length];
        for (int i = 0; i < pageNumber.length; i++) {
            try {
                mpage = pageNumber[i];
                pageView = createPageView(context, pageNumber[i].getPageID() - 1, pageNumber.length, (isDummySpread && dummyBitmaps[i] != null), dummyBitmaps[i], imgFetcher);
                pageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
                rootLay.addView(pageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A cached size loads the page at once; otherwise the page is shown blank while its size is
     * looked up on the urgent pool. A failed lookup yields a zero PointF. When the result arrives
     * it is cached, but the page loads only if the view's page still equals spreadIndex.
     */
    private PDFPageView createPageView(Context context, final int spreadIndex, int spreadCount, boolean isDummySpread, Bitmap dummyBitmap, ImageFetcher imgFetcher) {
        final PDFPageView pageView = new PDFPageView(context, imgFetcher);
        pageView.setData(mpage, mbookInfo);
        PointF pageSize = mPageSizes.get(spreadIndex);
        pageView.blank(spreadIndex);
        if (pageSize != null) {
            pageView.loadPageSafely(spreadIndex, pageSize, spreadCount, isDummySpread, dummyBitmap);
        } else {
            final SafeAsyncTask<Void, Void, PointF> pageSizingTask = new SafeAsyncTask<Void, Void, PointF>() {

                @Override
                protected PointF doInBackground(Void... arg0) {
                    PointF sizePt;
                    try {
                        sizePt = GlobalDataManager.getInstance().getPageSize(spreadIndex);
                    } catch (Exception e) {
                        sizePt = new PointF();
                    }
                    return sizePt;
                }

                @Override
                protected void onPostExecute(PointF result) {
                    super.onPostExecute(result);
                    mPageSizes.put(spreadIndex, result);
                    if (pageView.getPage() == spreadIndex) {
                        pageView.loadPageSafely(spreadIndex, result, spreadCount, isDummySpread, dummyBitmap);
                    }
                }

                @Override
                public int getPriority() {
                    // Priority value passed to SafeAsyncTask.
                    return 3;
                }
            };

            pageView.setSizingTask(pageSizingTask);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pageSizingTask.safeExecute(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new Void[]{null});
            } else {
                pageSizingTask.safeExecute(null, new Void[]{null});
            }

        }
        return pageView;
    }


    @Override
    protected void onSettle(final View v) {
        GlobalDataManager.getInstance().setZoomInProgress(false);

        ViewGroup lay = (ViewGroup) v;
        int i = 0;
        while (lay != null && i < lay.getChildCount()) {
            if (lay.getChildAt(i).getClass() == PDFPageView.class) {
                PDFPageView pdfPageView = (PDFPageView) lay.getChildAt(i);
                if (pdfPageView != null) {
                    pdfPageView.setHQ(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
                    pdfPageView.postInvalidate();
                }
            }
            i++;
        }
    }

    @Override
    protected void onLayoutChanging(View v) {
        ViewGroup lay = (ViewGroup) v;
        int i = 0;
        while (i < lay.getChildCount()) {
            if (lay.getChildAt(i).getClass() == PDFPageView.class) {
                PDFPageView pdfPageView = (PDFPageView) lay.getChildAt(i);
                if (pdfPageView != null) {
                    pdfPageView.setScaleInfo(getmScale());
                }
            }
            i++;
        }
    }

    /**
     * Cancels work only on the last page view created by createView.
     */
    public void cancelWork() {
        if (pageView != null) {
            pageView.cancelWork();
        }
    }

    @Override
    public void playerStateChanged() {
        ViewGroup lay = (ViewGroup) getChildAt(0);
        int i = 0;
        while (i < lay.getChildCount()) {
            if (lay.getChildAt(i).getClass() == PDFPageView.class) {
                final PDFPageView pdfPageView = (PDFPageView) lay.getChildAt(i);
                if (pdfPageView != null) {
                    if (pdfPageView.getAssetsViewGroup() != null && pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                        pdfPageView.getAssetsViewGroup().getHighlightManager().resetMode();
                    }
                }
            }
            i++;
        }
    }

    @Override
    public void playerPageRefresh() {
        ViewGroup lay = (ViewGroup) getChildAt(0);
        int i = 0;
        while (i < lay.getChildCount()) {
            if (lay.getChildAt(i).getClass() == PDFPageView.class) {
                final PDFPageView pdfPageView = (PDFPageView) lay.getChildAt(i);
                if (pdfPageView != null) {
                    pdfPageView.upDateAssetsView();
                }
            }
            i++;
        }

    }

    @Override
    public void playerHighlightRefresh() {
        ViewGroup lay = (ViewGroup) getChildAt(0);
        int i = 0;
        while (i < lay.getChildCount()) {
            if (lay.getChildAt(i).getClass() == PDFPageView.class) {
                final PDFPageView pdfPageView = (PDFPageView) lay.getChildAt(i);
                if (pdfPageView != null) {
                    pdfPageView.addAndUpDateHighLightView();
                }
            }
            i++;
        }

    }
}
