package com.garvorix.fangshui.entity;

/** A hiring post: the same fields as a find-work post. */
public class HireEntity extends JobEntity {
}
