package com.calmemex.cc.live.domain;

/**
 * 返回为空实体类，无任何data字段
 */
public class EmptyEntity {
}
