package com.britevik.common.model;

/**
 * Paging details of a list reply. The list calls pass it through their callbacks; no endpoint fills
 * it yet, so it is always null there and has no members.
 */
public class PageInfo {
}
