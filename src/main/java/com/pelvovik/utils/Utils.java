package com.pelvovik.utils;

import java.util.Random;

public class Utils {
    private static final Random RANDOM = new Random();

    public static int getRandomId() {
        return RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }
}
