package com.ixmerex.bean;

/**
 * One goods of the matching (dapei) goods list: the same fields as a goods of the home feed.
 */
public class SimilarDapeiBean extends GoodsBean {
}
