package com.obtenia.base.action;

import com.obtenia.sdk.R;

/**
 * 对话框动画样式
 */
public interface AnimAction {

    /** 底部弹出 */
    int ANIM_BOTTOM = R.style.ObteniaBottomAnimStyle;

    /** 缩放 */
    int ANIM_SCALE = R.style.ObteniaScaleAnimStyle;
}
