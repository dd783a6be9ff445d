/*
 * Models a watermark template parsed from a JSON object: its name, thumbnail and source URLs, size
 * and a list of text slots, each described by the nested TextInfo. TextInfo holds a slot's box
 * corners, text size, length limit, default and user text, a TextColor chosen from the JSON
 * default colour, and an optional TtfInfo font. Both classes are Parcelable and read fields in the
 * same order they write them. TextInfo nests TextColor and TtfInfo as parcelables. selectedIndex
 * starts at -1 and changes only through its setter or parcel data.
 */
package com.bravotra.watermark.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravotra.watermark.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatermarkTemplate implements Parcelable {

    public static final Creator<WatermarkTemplate> CREATOR = new Creator<WatermarkTemplate>() {
        @Override
        public WatermarkTemplate createFromParcel(Parcel in) {
            return new WatermarkTemplate(in);
        }

        @Override
        public WatermarkTemplate[] newArray(int size) {
            return new WatermarkTemplate[size];
        }
    };
    private int selectedIndex = -1;
    private String templateName;
    private String thumbnailUrl;
    private String srcUrl;
    /**
     * Starts empty rather than null. The JSON constructor never sets it; only setDescription or
     * parcel data do.
     */
    private String description = "";
    private int width;
    private int height;
    private ArrayList<TextInfo> textInfos;

    /**
     * Missing keys do not throw, because optString and optInt fall back to an empty string and 0.
     * A template without width or height therefore ends with size 0.
     */
    public WatermarkTemplate(JSONObject json) {
        templateName = json.optString("name");
        thumbnailUrl = json.optString("thumbnailUrl");
        srcUrl = json.optString("srcUrl");
        width = json.optInt("width");
        height = json.optInt("height");
        // The list is always created, so getTextInfos returns a list after JSON parsing even when
        // textInfo is absent or empty.
        textInfos = new ArrayList<>();
        JSONArray textArray = json.optJSONArray("textInfo");
        if (textArray != null && textArray.length() > 0) {
            for (int i = 0; i < textArray.length(); i++) {
                // Each array entry becomes one TextInfo, kept in array order.
                TextInfo textInfo = new TextInfo(textArray.optJSONObject(i));
                this.textInfos.add(textInfo);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeight() {
        return height;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public ArrayList<TextInfo> getTextInfos() {
        return textInfos;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selectedIndex);
        dest.writeString(this.templateName);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.srcUrl);
        dest.writeString(this.description);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The list is written last and read last, rebuilt through TextInfo.CREATOR.
        dest.writeTypedList(this.textInfos);
    }

    protected WatermarkTemplate(Parcel in) {
        this.selectedIndex = in.readInt();
        this.templateName = in.readString();
        this.thumbnailUrl = in.readString();
        this.srcUrl = in.readString();
        this.description = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.textInfos = in.createTypedArrayList(TextInfo.CREATOR);
    }

    public static class TextInfo implements Parcelable {

        public static final Creator<TextInfo> CREATOR = new Creator<TextInfo>() {
            @Override
            public TextInfo createFromParcel(Parcel in) {
                return new TextInfo(in);
            }

            @Override
            public TextInfo[] newArray(int size) {
                return new TextInfo[size];
            }
        };
        /**
         * left/top and right/bottom come from the JSON keys x, y and x2, y2. The slot is a box
         * given by two corners, not by a position plus a size.
         */
        private int left;
        private int top;


        private int right;
        private int bottom;
        private int textSize;
        private int maxLength;
        private String defaultText;
        /**
         * From JSON this starts null, like font. Only the setter or parcel data fill it.
         */
        private String userText;
        private TextColor textColor;
        private TtfInfo font;

        public TextInfo(JSONObject json) {
            left = json.optInt("x");
            top = json.optInt("y");
            right = json.optInt("x2");
            bottom = json.optInt("y2");
            textSize = json.optInt("textSize");
            defaultText = json.optString("defaultText");
            maxLength = json.optInt("maxLength");
            // Only five hex strings are recognised, and they are compared exactly, so case
            // matters. For example, "#ffffff" or a missing key falls to the default branch, which
            // gives white with the same drawable as "#FFFFFF".
            switch (json.optString("defaultColor")) {
                case "#FFFFFF":
                    textColor = new TextColor(R.drawable.select_bg_text_color2, "#FFFFFF");
                    break;
                case "#71CCFF":
                    textColor = new TextColor(R.drawable.select_bg_text_color17, "#71CCFF");
                    break;
                case "#A278FF":
                    textColor = new TextColor(R.drawable.select_bg_text_color23, "#A278FF");
                    break;
                case "#FF1800":
                    textColor = new TextColor(R.drawable.select_bg_text_color6, "#FF1800");
                    break;
                case "#EF0668":
                    textColor = new TextColor(R.drawable.select_bg_text_color26, "#EF0668");
                    break;
                default:
                    textColor = new TextColor(R.drawable.select_bg_text_color2, "#FFFFFF");
                    break;
            }
        }

        public TextColor getTextColor() {
            return textColor;
        }

        public String getDefaultText() {
            return defaultText;
        }

        public String getUserText() {
            return userText;
        }

        public TtfInfo getFont() {
            return font;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public int getBottom() {
            return bottom;
        }

        public void setTextColor(TextColor textColor) {
            this.textColor = textColor;
        }

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        public void setUserText(String userText) {
            this.userText = userText;
        }

        public void setFont(TtfInfo font) {
            this.font = font;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.left);
            dest.writeInt(this.top);
            dest.writeInt(this.right);
            dest.writeInt(this.bottom);
            dest.writeInt(this.textSize);
            dest.writeString(this.defaultText);
            dest.writeString(this.userText);
            // textColor and font are written as nested parcelables. A null font is written as null
            // and read back as null.
            dest.writeParcelable(this.textColor, flags);
            dest.writeParcelable(this.font, flags);
            // maxLength comes last, after the two nested objects, and the reader takes it last
            // too.
            dest.writeInt(this.maxLength);

        }

        protected TextInfo(Parcel in) {
            this.left = in.readInt();
            this.top = in.readInt();
            this.right = in.readInt();
            this.bottom = in.readInt();
            this.textSize = in.readInt();
            this.defaultText = in.readString();
            this.userText = in.readString();
            // Each nested object is read with its own class's loader so its CREATOR can be found.
            this.textColor = in.readParcelable(TextColor.class.getClassLoader());
            this.font = in.readParcelable(TtfInfo.class.getClassLoader());
            this.maxLength = in.readInt();
        }
    }
}
