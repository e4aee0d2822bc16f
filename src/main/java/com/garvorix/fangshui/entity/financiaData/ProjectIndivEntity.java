package com.garvorix.fangshui.entity.financiaData;

/**
 * Declares no members, so instances carry no data of their own.
 */
public class ProjectIndivEntity {
}
