/*
 * Shows a titled, horizontally scrolling strip of recommended live programs. The constructor
 * stores the context and the list, then inflates widget_live_nominate into this FrameLayout, finds
 * the title and the RecyclerView, and binds them. The title shows the program count, and the
 * RecyclerView gets a horizontal layout manager, a spacing decoration and a LiveNominateAdapter
 * over the same list. Tapping a card hands its ProgramInfo to
 * LoadProgramHelper.handleClickProgram. For that call the context is cast to both Activity and
 * IUIContainer.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.product.ProductRecommendProgram;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.plug.RecyclerViewItemDecoration;

/**
 * 直播推荐
 */
public class LiveNominateWidget extends FrameLayout {
    private Context context;
    /**
     * The list must be non-null, since bindData calls size on it. It is shared with the adapter,
     * not copied.
     */
    private List<ProductRecommendProgram> programs;
    private TextView mNominateNumTitle;
    private RecyclerView mNominateRecyclerView;

    public LiveNominateWidget(@NonNull Context context, List<ProductRecommendProgram> programs) {
        super(context);
        this.context = context;
        this.programs = programs;
        setContentView();
    }

    private void setContentView() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_live_nominate, this);
        initView(rootView);
        bindData();
    }

    private void initView(View rootView) {
        mNominateNumTitle = (TextView) rootView.findViewById(R.id.nominate_num_title);
        mNominateRecyclerView = (RecyclerView) rootView.findViewById(R.id.nominate_recycler_view);
    }

    private void bindData() {
        // The count comes from the list at construction time. For example, three programs give
        // "3个直播推荐".
        mNominateNumTitle.setText(programs.size() + "个直播推荐");

        // The third argument, false, lays items out left to right rather than reversed.
        mNominateRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mNominateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mNominateRecyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context).mode(1).color(0xFFFFFFFF).thickness(20).firstLineVisible(true).lastLineVisible(true).create());

        LiveNominateAdapter liveNominateAdapter = new LiveNominateAdapter(context, programs);
        mNominateRecyclerView.setAdapter(liveNominateAdapter);

        liveNominateAdapter.setOnItemClickListener(new LiveNominateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductRecommendProgram programRecommendation) {
                ProgramInfo apiInfo = programRecommendation.program;

                // Both casts require the widget to be created with a context that is an Activity
                // and also implements IUIContainer, or a tap throws ClassCastException.
                LoadProgramHelper.handleClickProgram((Activity) context, (IUIContainer) context, apiInfo);
            }
        });

    }
}
