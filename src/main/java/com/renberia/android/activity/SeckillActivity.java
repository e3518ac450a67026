package com.renberia.android.activity;

/**
 * 正在秒杀
 * 
 */
public class SeckillActivity {

}
