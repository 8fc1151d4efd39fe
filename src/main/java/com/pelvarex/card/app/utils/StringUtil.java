/*
 * Small string helpers: parse JSON array text into a String array, a filtered list or a single
 * value using org.json and fastjson, and format device fields (screen size, version, battery) for
 * display, substituting "--" when the value is empty.
 */
package com.pelvarex.card.app.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StringUtil {
      /**
       * Turns a JSON array string such as ["a","b"] into {"a","b"}. Empty or null input gives an
       * empty array, while text that fails to parse gives null, because the array is allocated
       * only after parsing succeeds.
       */
      public static String[] getStrs(String itemString){
            if (TextUtils.isEmpty(itemString)) {
                  String[] stringItem = {};
                  return stringItem;
            }

            String[] stringItem = null;
            try {
                  JSONArray array = new JSONArray(itemString);
                  stringItem = new String[array.length()];
                  for (int i = 0; i < array.length(); i++) {
                        String str = array.getString(i);
                        stringItem[i] = str;
                  }
            } catch (JSONException e) {
                  e.printStackTrace();
            }
            return stringItem;
      }

      public static String str2str(String str) {
            // Wraps the value in double quotes without escaping: abc becomes "abc", and a null
            // argument becomes the quoted word null.
            return "\"" + str + "\"";
      }

      /*
      获取类型为0的文本内容
       */
      public static List<String> getTextCount(String templateQR){
            List<String> faceTexts = new ArrayList<>();
            if (TextUtils.isEmpty(templateQR)) {
                  return faceTexts;
            }

            // Each element is expected to be an object with a type field; only elements whose type
            // is the string "0" contribute their text, in array order.
            com.alibaba.fastjson.JSONArray allTextCount = com.alibaba.fastjson.JSONArray.parseArray(templateQR);

            for (int i = 0; i < allTextCount.size(); i++) {
                  JSONObject jsonObject = allTextCount.getJSONObject(i);
                  String type = jsonObject.getString("type");
                  if (TextUtils.equals(type, "0")) {
                        String text = jsonObject.getString("text");
                        faceTexts.add(text);
                  }
            }
            return faceTexts;
      }


      public static String getPreviewPath(String previewPath){
            // Returns previewImage from the first element whose type is "1", or an empty string
            // when parsing yields null or no element matches.
            com.alibaba.fastjson.JSONArray allTextCount = com.alibaba.fastjson.JSONArray.parseArray(previewPath);
            if (allTextCount == null) {
                  return "";
            }
            for (int i = 0; i < allTextCount.size(); i++) {
                  JSONObject jsonObject = allTextCount.getJSONObject(i);
                  String type = jsonObject.getString("type");
                  if (TextUtils.equals(type, "1")) {
                        String text = jsonObject.getString("previewImage");
                        return text;
                  }
            }
            return "";
      }

      public static String getShowScreen(String screen) {
            if (TextUtils.isEmpty(screen) || screen.equals("--")) {
                  screen = "--";
            } else {
                  // Expects an underscore followed by at least one character. The last character
                  // of the part after the first underscore becomes the decimal digit, so "s_74"
                  // gives "7.4".
                  String[] split = screen.split("_");
                  String first = split[1].substring(0, split[1].length()-1);
                  String last = split[1].substring(split[1].length()-1);
                  screen = first+"."+last;
            }
            return screen;
      }
      public static String getShowVersion(String version) {
            if (TextUtils.isEmpty(version)) {
                  version = "--";
            } else {
                  // A leading v or V is kept as is; anything else gets a V prefix, so 1.2 becomes
                  // V1.2.
                  if (version.startsWith("v") || version.startsWith("V")) {

                  } else {
                        version = "V"+version;
                  }
            }
            return version;
      }

      public static String getShowBattery(String battery) {
            if (TextUtils.isEmpty(battery)) {
                  battery = "--";
            } else {
                  // Appends % only when it is missing, so both 80 and 80% display as 80%.
                  if (battery.endsWith("%")) {

                  } else {
                        battery = battery+"%";
                  }
            }
            return battery;
      }
}
