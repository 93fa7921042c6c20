package com.britevik.qqd.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.qqd.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the annotated views and click handlers into NewMainFragment and then calls
 * its init. This is the class to instantiate, through builder().
 */
public final class NewMainFragment_ extends NewMainFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as current while init_ registers the listener, then
        // restores the previous notifier so nested components are not affected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout from the superclass is preferred. The annotated layout is inflated only when
        // the superclass returns none.
        contentView_ =
                super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frangment_main_new_last,
                    container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view reference lets findViewById return null after the view is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so onViewChanged can look up the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. Only the click bindings below check for null; init
        // and the status code use the fields directly.
        layout_loan = (LinearLayout) hasViews.findViewById(R.id.layout_loan);
        mTvCredit = (TextView) hasViews.findViewById(R.id.tv_credit);
        tv_repayment = (TextView) hasViews.findViewById(R.id.tv_repayment);
        mTvLoanCount = (TextView) hasViews.findViewById(R.id.tv_loan_count);
        mTvCreditInfo = (TextView) hasViews.findViewById(R.id.tv_credit_info);
        mTvCoupon = (TextView) hasViews.findViewById(R.id.tv_Coupon);
        mIvQuestion = (ImageView) hasViews.findViewById(R.id.iv_question);
        img = (ImageView) hasViews.findViewById(R.id.img);
        mRootTop = (RelativeLayout) hasViews.findViewById(R.id.root_top);
        layout_status_loaning = (LinearLayout) hasViews.findViewById(R.id.layout_status_loaning);
        mIvMessage = (ImageView) hasViews.findViewById(R.id.iv_message);
        mIvCard = (ImageView) hasViews.findViewById(R.id.iv_card);
        imgTitle = (ImageView) hasViews.findViewById(R.id.img_title);
        layout_waiting_loan = (LinearLayout) hasViews.findViewById(R.id.layout_waiting_loan);
        layout_repayment = (LinearLayout) hasViews.findViewById(R.id.layout_repayment);
        mRefreshLayout = (SmartRefreshLayout) hasViews.findViewById(R.id.refresh_layout);
        if (mIvMessage != null) {
            mIvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewMainFragment_.this.iv_message();
                }
            });
        }
        if (img != null) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewMainFragment_.this.img();
                }
            });
        }
        if (mIvCard != null) {
            mIvCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewMainFragment_.this.iv_card();
                }
            });
        }
        if (mIvQuestion != null) {
            mIvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewMainFragment_.this.iv_question();
                }
            });
        }
        if (tv_repayment != null) {
            tv_repayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewMainFragment_.this.tv_repayment();
                }
            });
        }
        // This view gets no field of its own and is looked up only to bind view_dial.
        View view_loan_money = hasViews.findViewById(R.id.tv_loan_money);
        if (view_loan_money != null) {
            view_loan_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewMainFragment_.this.view_dial();
                }
            });
        }
        // Runs after all the fields are set, because init reads mRootTop and mRefreshLayout.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewMainFragment> {

        @Override
        public NewMainFragment build() {
            // Builds the subclass, so the view injection and bindings take place.
            NewMainFragment_ fragment_ = new NewMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
