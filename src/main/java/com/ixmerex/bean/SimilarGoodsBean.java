package com.ixmerex.bean;

/**
 * One goods of the similar goods list: the same fields as a goods of the home feed.
 */
public class SimilarGoodsBean extends GoodsBean {
}
