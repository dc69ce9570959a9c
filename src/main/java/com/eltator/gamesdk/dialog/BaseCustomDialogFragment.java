package com.eltator.gamesdk.dialog;

/**
 * 自定义尺寸的弹框：与 BaseDialogFragment 相同，子类在 onStart 里自己设置窗口大小。
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {
}
