package com.norrefen.ui.service;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.R;

import java.util.List;

/**
 * Service which show a tutorial when it is called. It will cover current activity view
 * and will start to show step by step tutorial stored in {@link #mTutorialSteps} list.
 *
 */
public class WinkTutorialService {
    /*************************
    ** Static constants
    *************************/
    /** Action to display tutorial */
    public static final String SHOW_TUTORIAL = "com.norrefen.WinkTutorialService.SHOW_TUTORIAL";

    /*************************
     ** Public classes
     *************************/
    /** Each step of tutorial showing title, description, button and an image */
    public static class TutorialStep {
        /**
         * All four values are resource ids, resolved when the step is shown.
         */
        private int mTutorialTitleText;
        private int mTutorialHintText;
        private int mTutorialButtonText;
        private int mTutorialImage;

        public TutorialStep(int tutorialTitleText,
                            int tutorialHintText,
                            int tutorialButtonText,
                            int tutorialImage) {
            mTutorialTitleText = tutorialTitleText;
            mTutorialHintText = tutorialHintText;
            mTutorialButtonText = tutorialButtonText;
            mTutorialImage = tutorialImage;
        }

        public int getTutorialTitleText() {
            return mTutorialTitleText;
        }

        public int getTutorialHintText() {
            return mTutorialHintText;
        }

        public int getTutorialButtonText() {
            return mTutorialButtonText;
        }

        public int getTutorialImage() {
            return mTutorialImage;
        }
    }

    /*************************
     ** Private variables
     *************************/
    /** Tutorial steps */
    private List<TutorialStep> mTutorialSteps;
    /** View handling layout of tutorial steps */
    private View mStepLayout;
    /** Button responsible to move to next step */
    private Button mTutorialButton;
    /** Tutorial text title */
    private TextView mTutorialTitle;
    /** Tutorial text hint */
    private TextView mTutorialHint;
    /** Tutorial image handled on each step */
    private ImageView mTutorialImageView;
    /** Screen where is shown the tutorial */
    private Activity mContext;
    /** Container which will shown tutorial */
    private ViewGroup mContainerView;
    /** Listener responding for tutorial callback  */
    private IWinkTutorialServiceListener mWinkTutorialServiceListener;

    /*************************
     ** Callback implementation
     *************************/
    /** Listener for button step */
    private View.OnClickListener mTutorialButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The caller's list is consumed directly. Each click removes its head, so the list is
            // empty at the end. A fixed-size list such as Arrays.asList throws
            // UnsupportedOperationException here.
            mTutorialSteps.remove(0);
            showNextStep();
        }
    };

    /*************************
     ** Public interfaces
     *************************/
    /** Interface giving access to useful callback */
    public interface IWinkTutorialServiceListener {
        void onTutorialStart();
        void onTutorialFinish();
    }

    /*************************
     ** Tutorial implementation
     *************************/
    public WinkTutorialService(ViewGroup container,
                               Activity context,
                               IWinkTutorialServiceListener winkTutorialServiceListener,
                               List<TutorialStep> tutorialSteps) {
        mContainerView = container;
        mContext = context;
        mWinkTutorialServiceListener = winkTutorialServiceListener;
        mTutorialSteps = tutorialSteps;
    }

    /** Start the step contained within the tutorial */
    public void startTutorial() {
        // The layout is inflated against the container only for its layout params and is added
        // explicitly next. It must be attached before the findViewById calls below, which search
        // the whole activity. Those ids must therefore match only views inside this layout.
        mStepLayout = mContext.getLayoutInflater().inflate(R.layout.layout_tutorial_step,
                mContainerView, false);
        /** Add layout layer for fading screen */
        mContainerView.addView(mStepLayout);
        /** Initialize tutorial visual */
        mTutorialButton = (Button)mContext.findViewById(R.id.tutorial_button);
        mTutorialImageView = (ImageView)mContext.findViewById(R.id.tutorial_img);
        mTutorialHint = (TextView)mContext.findViewById(R.id.tutorial_desc);
        mTutorialTitle = (TextView)mContext.findViewById(R.id.tutorial_title);
        /** Register  Tutorial button callback */
        mTutorialButton.setOnClickListener(mTutorialButtonOnClickListener);
        /** Notify Start of tutorial */
        if (mWinkTutorialServiceListener != null) {
            // The start callback fires before the first step is shown.
            mWinkTutorialServiceListener.onTutorialStart();
        }
        /** Start tutorial steps */
        showNextStep();
    }


    /** Show next step if there is any else close tutorial */
    private void showNextStep() {
        /** Close tutorial layout view */
        if (mTutorialSteps.isEmpty()) {
            // An empty step list at start removes the overlay at once. In that case
            // onTutorialFinish follows onTutorialStart straight away. The overlay is always
            // removed before the finish callback.
            mContainerView.removeView(mStepLayout);
            /** Notify end of tutorial */
            if (mWinkTutorialServiceListener != null) {
                mWinkTutorialServiceListener.onTutorialFinish();
            }
        } else {
            // The head of the list is the current step. It stays in the list until the button is
            // pressed.
            TutorialStep currentStep = mTutorialSteps.get(0);
            /** Configure next step */
            mTutorialButton.setText(mContext.getString(currentStep.getTutorialButtonText()));
            mTutorialTitle.setText(mContext.getString(currentStep.getTutorialTitleText()));
            mTutorialHint.setText(mContext.getString(currentStep.getTutorialHintText()));
            mTutorialImageView.setImageResource(currentStep.getTutorialImage());
        }
    }
}
