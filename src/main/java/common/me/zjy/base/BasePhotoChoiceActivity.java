package common.me.zjy.base;

/**
 * 查看/选择图片的页面的基类
 */
public class BasePhotoChoiceActivity extends BaseActivity {
}
