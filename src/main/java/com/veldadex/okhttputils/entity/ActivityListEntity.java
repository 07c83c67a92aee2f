package com.veldadex.okhttputils.entity;

import java.io.Serializable;

/**
 * 接口返回实体的基类（子类各自声明 datas 等字段）。
 */
public class ActivityListEntity implements Serializable {
}
