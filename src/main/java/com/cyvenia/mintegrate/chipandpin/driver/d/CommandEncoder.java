package com.cyvenia.mintegrate.chipandpin.driver.d;

import java.nio.charset.StandardCharsets;

/** Text for the reader, as the bytes it takes. */
public class CommandEncoder {
    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
