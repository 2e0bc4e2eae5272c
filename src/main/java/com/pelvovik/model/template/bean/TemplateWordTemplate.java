package com.pelvovik.model.template.bean;

/**
 * 模板中的字幕模板(WordTemplateInfo)：与花字条目相同的标识、所在组与时间线(单位:秒)
 */
public class TemplateWordTemplate extends TemplateWordExt {
}
