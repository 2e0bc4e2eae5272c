/*
 * Lets the user pick a recording size mode, a bitrate and a watermark (image or custom text, with
 * alignment and x/y offsets), and applies them only when the screen is left. onCreate reads the
 * camera configuration from the SDK service, initView finds the views and wires their listeners,
 * and init then loads the saved size mode and the recorder's current watermark into those views,
 * so init must run after initView. Alignment taps update mGravityH/mGravityV and alignUI redraws
 * the icons, while the text option opens a rename dialog that edits mWaterText. onBackPressed
 * saves bitrate and size mode through AppConfiguration, then turnWater builds a Watermark from the
 * fields and seek bars and hands it to RecorderCore, or clears it.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.CameraConfiguration;
import com.pelvovik.manager.TextWatermarkBuilder;
import com.pelvovik.ui.ExtFilterSeekBar;
import com.pelvovik.ui.ExtSeekBar;
import com.pelvovik.demo.draft.DraftRenameDialog;
import com.pelvovik.ui.SwitchButton;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.api.RecorderCore;

import java.io.File;

/**
 * 录制参数配置(码率、分辨率)
 *
 */
public class RecorderConfigActivity extends BaseActivity {

    /**
     * The size radio buttons; only the checked one carries the config_rb_p drawable on its right
     * side.
     */
    private RadioButton mRadioButton0, mRadioButton1, mRadioButton2, mRadioButton3;
    /**
     * Bitrate seek bar progress is an offset from MIN_BITRATE, and max (2600) spans exactly 400 to
     * 3000, so progress 0 means 400 and progress 2600 means 3000.
     */
    private final int MIN_BITRATE = 400, MAX_BITRATE = 3000;
    private final int max = 2600;
    private ExtSeekBar mSeekBar;
    private RadioGroup radioGroup;
    /**
     * Written only in onBackPressed from the checked size button; if none of the four ids matches,
     * the previous value is kept.
     */
    private int mSizeMode = 0;
    /**
     * Mirrors the watermark switch; turnWater reads it only on leaving the screen.
     */
    private boolean mIsWater = false;
    private TextView mTvWater, mTvWaterStatue;
    private String mWaterText;
    private DraftRenameDialog mRenameDialog;

    /**
     * Watermark x/y offsets run from -200 to 200; the seek bars map this range linearly, so the
     * bar's midpoint means offset 0.
     */
    private static final int MAX_ADJ = 200;

    private ImageView mIvLeft, mIvCenterH, mIvRight, mIvTop, mIvCenterV, mIvBottom;
    private ExtFilterSeekBar mSbX, mSbY;
    /**
     * -1 means no choice on that axis; turnWater then falls back to the configured gravity or uses
     * only the axis that is set.
     */
    private int mGravityH = -1, mGravityV = -1;

    private CameraConfiguration mConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_config);
        // Must come before initView, which reads xAdj/yAdj from this configuration to place the
        // offset seek bars.
        mConfiguration = SdkEntry.getSdkService().getCameraConfig();
        initView();
        init();
    }

    // 0: 普通水印,1：:自定义文字水印
    private int mWaterModel = 0;

    private void init() {
        // Values 0, 1 and 2 select their own button; any other value selects the last size button.
        int mSize = AppConfiguration.getRecorderSizeMode();
        if (mSize == 0) {
            mRadioButton0.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
            // If this changes the checked button, it runs the listener set in initView, which also
            // moves the bitrate seek bar to the preset for that size.
            radioGroup.check(R.id.rbSize_0);
        } else if (mSize == 1) {
            mRadioButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
            radioGroup.check(R.id.rbSize_1);
        } else if (mSize == 2) {
            mRadioButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
            radioGroup.check(R.id.rbSize_2);
        } else {
            mRadioButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
            radioGroup.check(R.id.rbSize_3);
        }
        int mWaterGravity, mXAdj, mYAdj;
        // A null watermark means recording has no watermark, so the switch starts off and the
        // configuration's gravity and offsets are shown.
        Watermark watermark = RecorderCore.getWatermark();
        if (watermark == null) {
            ((RadioButton) $(R.id.rb_default)).setChecked(true);
            ((RadioButton) $(R.id.rb_text)).setChecked(false);
            // Default text kept ready in case the user later switches to the text watermark.
            mWaterText = getString(R.string.app_name);
            mIsWater = false;
            mWaterGravity = mConfiguration.mWatermarkGravity;
            mXAdj = mConfiguration.xAdj;
            mYAdj = mConfiguration.yAdj;
        } else {
            // An empty text marks an image watermark (mode 0); turnWater writes null text for that
            // mode, which this check reads back.
            if (TextUtils.isEmpty(watermark.getText())) {
                ((RadioButton) $(R.id.rb_default)).setChecked(true);
                ((RadioButton) $(R.id.rb_text)).setChecked(false);
                mWaterText = getString(R.string.app_name);
            } else {
                ((RadioButton) $(R.id.rb_default)).setChecked(false);
                ((RadioButton) $(R.id.rb_text)).setChecked(true);
                mWaterText = watermark.getText();
                mWaterModel = 1;
            }
            mIsWater = true;
            mWaterGravity = watermark.getGravity();
            mXAdj = watermark.getXAdj();
            mYAdj = watermark.getYAdj();
        }

        // Splits the stored combined gravity into a horizontal and a vertical part for the icons.
        // LEFT and START, and RIGHT and END, collapse to START and END so one icon lights up. For
        // example, RIGHT|BOTTOM gives mGravityH = END and mGravityV = BOTTOM. A value with one
        // axis, or one not listed, leaves the other field (or both) at -1.
        switch (mWaterGravity) {
            case Gravity.LEFT:
            case Gravity.START:
                mGravityH = Gravity.START;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                mGravityH = Gravity.END;
                break;
            case Gravity.TOP:
                mGravityV = Gravity.TOP;
                break;
            case Gravity.BOTTOM:
                mGravityV = Gravity.BOTTOM;
                break;
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.START | Gravity.TOP:
                mGravityV = Gravity.TOP;
                mGravityH = Gravity.START;
                break;
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.END | Gravity.TOP:
                mGravityV = Gravity.TOP;
                mGravityH = Gravity.END;
                break;
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.START | Gravity.BOTTOM:
                mGravityV = Gravity.BOTTOM;
                mGravityH = Gravity.START;
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
            case Gravity.END | Gravity.BOTTOM:
                mGravityV = Gravity.BOTTOM;
                mGravityH = Gravity.END;
                break;
            case Gravity.LEFT | Gravity.CENTER_VERTICAL:
            case Gravity.START | Gravity.CENTER_VERTICAL:
                mGravityV = Gravity.CENTER_VERTICAL;
                mGravityH = Gravity.START;
                break;
            case Gravity.RIGHT | Gravity.CENTER_VERTICAL:
            case Gravity.END | Gravity.CENTER_VERTICAL:
                mGravityV = Gravity.CENTER_VERTICAL;
                mGravityH = Gravity.END;
                break;
            case Gravity.CENTER_HORIZONTAL | Gravity.TOP:
                mGravityH = Gravity.CENTER_HORIZONTAL;
                mGravityV = Gravity.TOP;
                break;
            case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
                mGravityH = Gravity.CENTER_HORIZONTAL;
                mGravityV = Gravity.BOTTOM;
                break;
            case Gravity.CENTER:
                mGravityH = Gravity.CENTER_HORIZONTAL;
                mGravityV = Gravity.CENTER_VERTICAL;
                break;
            case Gravity.CENTER_HORIZONTAL:
                mGravityH = Gravity.CENTER_HORIZONTAL;
                break;
            case Gravity.CENTER_VERTICAL:
                mGravityV = Gravity.CENTER_VERTICAL;
                break;
        }
        alignUI();
        SwitchButton switchButton = (SwitchButton) $(R.id.sw_water);
        switchButton.setChecked(mIsWater);
        mTvWaterStatue.setText(getString(mIsWater ? R.string.water_turn_on : R.string.water_turn_off));
        // Maps an offset in -200..200 to a seek bar position: (adj / 200 / 2 + 0.5) * max. With a
        // max of 100, adj 0 gives 50, adj 100 gives 75 and adj -200 gives 0; turnWater applies the
        // inverse.
        mSbX.setProgress((int) (((float) mXAdj * 1.0F / MAX_ADJ / 2 + 0.5f) * mSbX.getMax()));
        mSbY.setProgress((int) (((float) mYAdj * 1.0F / MAX_ADJ / 2 + 0.5f) * mSbY.getMax()));
        $(R.id.ll_water_menu).setVisibility(mIsWater ? View.VISIBLE : View.GONE);
        // The text label follows the switch state here, not the watermark mode.
        mTvWater.setVisibility(mIsWater ? View.VISIBLE : View.GONE);
        mTvWater.setText(mWaterText);
    }

    private void initView() {
        // Back is routed through onBackPressed so the settings are saved on this path as well.
        $(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.setting);
        mRadioButton0 = (RadioButton) $(R.id.rbSize_0);
        mRadioButton1 = (RadioButton) $(R.id.rbSize_1);
        mRadioButton2 = (RadioButton) $(R.id.rbSize_2);
        mRadioButton3 = (RadioButton) $(R.id.rbSize_3);
        radioGroup = (RadioGroup) $(R.id.recordSizeRG);
        // Clears every marker, then marks the chosen size and moves the bitrate bar to its preset:
        // progress 0, 450, 1400 and max give bitrates 400, 850, 1800 and 3000.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                mRadioButton0.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRadioButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRadioButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRadioButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (i == R.id.rbSize_0) {
                    mSeekBar.setProgress(0);
                    mRadioButton0.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
                } else if (i == R.id.rbSize_1) {
                    mSeekBar.setProgress(450);
                    mRadioButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
                } else if (i == R.id.rbSize_2) {
                    mSeekBar.setProgress(1400);
                    mRadioButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
                } else if (i == R.id.rbSize_3) {
                    mSeekBar.setProgress(max);
                    mRadioButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.config_rb_p, 0);
                }
            }
        });

        // mSeekBar is assigned after the size listener is attached; the listener first runs from
        // init, by which time the field is set.
        mSeekBar = (ExtSeekBar) $(R.id.sbBitrateBar);
        mSeekBar.setMinValue(MIN_BITRATE);
        mSeekBar.setMax(max);
        // Stored bitrate is turned back into an offset, e.g. a saved 1000 gives progress 600.
        mSeekBar.setProgress(AppConfiguration.getRecorderBitrate() - MIN_BITRATE);
        //根据总开关判断选择状态
        mTvWaterStatue = (TextView) $(R.id.water_statue);
        SwitchButton buttonView = (SwitchButton) $(R.id.sw_water);
        // Initial switch state set here is provisional; init sets the real state from the
        // recorder's current watermark.
        buttonView.toggle(true);
        buttonView.setShadowEffect(false);//disable shadow effect
        buttonView.setEnableEffect(true);
        buttonView.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Only updates the field and the menu; the recorder itself changes in turnWater
                // when the screen is left.
                mIsWater = isChecked;
                $(R.id.ll_water_menu).setVisibility(mIsWater ? View.VISIBLE : View.GONE);
                mTvWaterStatue.setText(getString(mIsWater ? R.string.water_turn_on : R.string.water_turn_off));
            }
        });
        buttonView.setChecked(false);

        mIvLeft = (ImageView) $(R.id.align_left);
        mIvCenterH = (ImageView) $(R.id.align_center_h);
        mIvRight = (ImageView) $(R.id.align_right);
        mIvTop = (ImageView) $(R.id.align_top);
        mIvCenterV = (ImageView) $(R.id.align_center_v);
        mIvBottom = (ImageView) $(R.id.align_bottom);

        // Each alignment tap sets one axis and keeps the other axis's choice.
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGravityH = Gravity.START;
                alignUI();
            }
        });
        mIvCenterH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGravityH = Gravity.CENTER_HORIZONTAL;
                alignUI();
            }
        });
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGravityH = Gravity.END;
                alignUI();
            }
        });

        mIvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGravityV = Gravity.TOP;
                alignUI();
            }
        });
        mIvCenterV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGravityV = Gravity.CENTER_VERTICAL;
                alignUI();
            }
        });
        mIvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGravityV = Gravity.BOTTOM;
                alignUI();
            }
        });

        mSbX = (ExtFilterSeekBar) $(R.id.sb_x);
        mSbY = (ExtFilterSeekBar) $(R.id.sb_y);
        mSbX.setDefaultValue(50);
        mSbY.setDefaultValue(50);
        // Starting offsets come from the configuration; init overwrites them with the current
        // watermark's offsets when one exists.
        mSbX.setProgress((int) (((float) mConfiguration.xAdj * 1.0F / MAX_ADJ / 2 + 0.5f) * mSbX.getMax()));
        mSbY.setProgress((int) (((float) mConfiguration.yAdj * 1.0F / MAX_ADJ / 2 + 0.5f) * mSbY.getMax()));

        // The two watermark-type buttons are kept exclusive by hand, each click setting both
        // states.
        $(R.id.rb_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaterModel = 0;
                ((RadioButton) $(R.id.rb_default)).setChecked(true);
                ((RadioButton) $(R.id.rb_text)).setChecked(false);
                mTvWater.setVisibility(View.GONE);
            }
        });
        $(R.id.rb_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaterModel = 1;
                ((RadioButton) $(R.id.rb_default)).setChecked(false);
                ((RadioButton) $(R.id.rb_text)).setChecked(true);
                mTvWater.setVisibility(View.VISIBLE);
                // Choosing text mode always opens the dialog, prefilled with the current text.
                onChangeName();
            }
        });
        // Assigned at the end of initView; the click listeners above use it only after setup has
        // finished.
        mTvWater = (TextView) $(R.id.water_text);
        mTvWater.setText(mWaterText);
    }


    /**
     * Each icon is selected only when its axis field equals that icon's gravity, so -1 selects no
     * icon on that axis.
     */
    private void alignUI() {
        mIvLeft.setSelected(mGravityH == Gravity.START);
        mIvCenterH.setSelected(mGravityH == Gravity.CENTER_HORIZONTAL);
        mIvRight.setSelected(mGravityH == Gravity.END);
        mIvTop.setSelected(mGravityV == Gravity.TOP);
        mIvCenterV.setSelected(mGravityV == Gravity.CENTER_VERTICAL);
        mIvBottom.setSelected(mGravityV == Gravity.BOTTOM);
    }

    private void onChangeName() {
        // The dialog only edits mWaterText and the label; an empty result is replaced with the app
        // name later in turnWater.
        mRenameDialog = new DraftRenameDialog.Builder(this).setName(mWaterText).setListener(new DraftRenameDialog.OnClickRenameListener() {

            @Override
            public void changeName(String rename) {
                mWaterText = rename;
                mTvWater.setText(mWaterText);
                // mRenameDialog is assigned before show, so the callbacks can dismiss it through
                // the field.
                mRenameDialog.dismiss();

            }

            @Override
            public void cancel() {
                mRenameDialog.dismiss();
            }
        }).create();
        mRenameDialog.show();
    }

    /**
     * 按当前设置开启或关闭录制水印
     */
    private void turnWater(boolean isSelected) {
        if (isSelected) {
            String mPath = null;
            if (mWaterModel == 0) {
                // Image mode uses the configured watermark file path as is.
                mPath = mConfiguration.mWatermarkPath;
            } else if (mWaterModel == 1) {
                if (TextUtils.isEmpty(mWaterText))
                    mWaterText = getString(R.string.app_name);
                // Text mode renders a text view and saves it as watermark.png in the temp folder,
                // replacing the file each time.
                mPath = PathUtils.getFilePath(new File(PathUtils.getRdTempPath(), "watermark.png"));
                TextWatermarkBuilder textWatermarkBuilder = new TextWatermarkBuilder(this, mPath);
                textWatermarkBuilder.setWatermarkContent(mWaterText);
                textWatermarkBuilder.setTextSize(10);
                textWatermarkBuilder.setTextColor(Color.WHITE);
                Utils.viewSaveToImage(textWatermarkBuilder.getView(), textWatermarkBuilder.getPath());
            }
            // With an empty path no watermark is set, so the recorder keeps whatever watermark it
            // had.
            if (!TextUtils.isEmpty(mPath)) {
                Watermark watermark = new Watermark(mPath);
                // Both axes unset uses the configured gravity; both set combines them, e.g. TOP |
                // END; one set uses just that axis.
                if (mGravityH == -1 && mGravityV == -1) {
                    watermark.setGravity(mConfiguration.mWatermarkGravity);
                } else if (mGravityV != -1 && mGravityH != -1) {
                    watermark.setGravity(mGravityV | mGravityH);
                } else if (mGravityV != -1) {
                    watermark.setGravity(mGravityV);
                } else {
                    watermark.setGravity(mGravityH);
                }
                // Text is stored so init can restore text mode and its content later.
                if (mWaterModel == 0)
                    watermark.setText(null);
                else {
                    watermark.setText(mWaterText);
                }
                // Inverse of the mapping in init: with a max of 100, progress 75 gives (0.75 -
                // 0.5) * 2 * 200 = 100; the cast truncates toward zero.
                watermark.setXAdj((int) ((mSbX.getProgress() * 1.0F / mSbX.getMax() - 0.5F) * 2 * MAX_ADJ));
                watermark.setYAdj((int) ((mSbY.getProgress() * 1.0F / mSbY.getMax() - 0.5F) * 2 * MAX_ADJ));
                RecorderCore.setWatermark(watermark);
            }


        } else {
            // Switching the watermark off removes it from the recorder entirely.
            RecorderCore.setWatermark(null);

        }

    }

    @Override
    public void onBackPressed() {
        // Seek bar progress is an offset, so the bitrate is 400 plus progress, capped at 3000.
        int bitrate = MIN_BITRATE + mSeekBar.getProgress();
        if (bitrate > MAX_BITRATE) {
            bitrate = MAX_BITRATE;
        }
        int selectId = radioGroup.getCheckedRadioButtonId();
        if (selectId == R.id.rbSize_0) {
            mSizeMode = 0;
        } else if (selectId == R.id.rbSize_1) {
            mSizeMode = 1;
        } else if (selectId == R.id.rbSize_2) {
            mSizeMode = 2;
        } else if (selectId == R.id.rbSize_3) {
            mSizeMode = 3;
        }
        // Bitrate and size are saved before the watermark is applied, and RESULT_OK is returned on
        // every exit through back.
        AppConfiguration.saveRecorderConfig(bitrate, mSizeMode);
        //save water info and turn on or turn off
        turnWater(mIsWater);
        setResult(RESULT_OK);
        super.onBackPressed();
    }


}
