/*
 * Peeks at the next token's type and takes one branch per JSON kind, each consuming that token
 * once; writing always emits a plain JSON boolean.
 */
package com.wellevex.qualitychecker.apiservice;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient Boolean adapter for the portal API: reads true/false, the strings "true"/"false" (any
 * case) and the numbers 1/0; JSON null reads as null.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // A value read from "1" or from the number 2 goes back out as true.
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Any non-zero number counts as true.
                return in.nextDouble() != 0;
            case STRING:
                // Trimming means " TRUE " reads as true, while "yes" or an empty string falls
                // through to the throw.
                String value = in.nextString().trim();
                // Unlike the number branch, only the exact strings "1" and "0" count, so "2"
                // throws.
                if (value.equalsIgnoreCase("true") || value.equals("1")) {
                    return true;
                }
                if (value.equalsIgnoreCase("false") || value.equals("0")) {
                    return false;
                }
                throw new JsonParseException("Not a boolean: " + value);
            default:
                // Arrays and objects end up here.
                throw new JsonParseException("Expected a boolean but was " + token);
        }
    }
}
