package com.sdk;

import com.pelvovik.demo.draft.DraftActivity;

/**
 * 草稿箱。与编辑SDK的草稿页面（DraftActivity：本地草稿和备份）是同一个页面。
 */
public class DraftListActivity extends DraftActivity {
}
