package com.veldezo.mall.fragment;

/**
 * 评价列表的"待评价"页，与 SPPersonAssessListFragment 相同（状态由 setStatus 设定）
 */
public class SPPersonAssessListWaitFragment extends SPPersonAssessListFragment {
}
