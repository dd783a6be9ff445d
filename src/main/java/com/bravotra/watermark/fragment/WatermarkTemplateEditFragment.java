/*
 * Edits the one or two text entries of a watermark template (text, color and font) with a live
 * preview in TemplateEditView, then returns the rendered bitmap and the updated template through
 * ResultCallback. onViewCreated reads the template from the arguments, asks FontDownloader for
 * fonts and builds the color palette before wiring the views. Once fonts arrive, message 4 removes
 * the blocking overlay and paints the first preview. The editingFirst flag decides which set of
 * fields (first or second text, color and font) typing, color picks and font picks change. Confirm
 * writes the working values into the fields and the template, close repaints from the template,
 * and the use button copies everything into the template before calling back.
 */
package com.bravotra.watermark.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.watermark.R;
import com.bravotra.watermark.adapter.TextColorAdapter;
import com.bravotra.watermark.adapter.TextFontAdapter;
import com.bravotra.watermark.bean.TextColor;
import com.bravotra.watermark.bean.TtfInfo;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.util.FontDownloader;
import com.bravotra.watermark.view.TemplateEditView;

import java.util.ArrayList;
import java.util.List;

public class WatermarkTemplateEditFragment extends Fragment implements TextColorAdapter.OnColorSelectedListener, TextFontAdapter.OnFontSelectedListener {

    /**
     * Parcelled template from the arguments; confirm and the use button write their changes
     * straight into its text entries, and restoreCommitted reads them back.
     */
    private WatermarkTemplate template;
    /**
     * Which entry the input panel is editing: true for entry 0, false for entry 1. The text
     * watcher, the pickers' callbacks, confirm and close all branch on it.
     */
    private boolean editingFirst;
    /**
     * Set once onTextChanged has painted a non-empty text for entry 0. Until then an empty result,
     * with no hint either, is not painted; after that every change is painted, even an empty one.
     */
    private boolean firstApplied;
    private boolean secondApplied;
    private RecyclerView colorRecycler;
    private RecyclerView fontRecycler;
    private List<TextColor> colors;
    private ResultCallback resultCallback;
    private FrameLayout blockLayout;
    private RadioGroup modeGroup;
    private ScrollView inputPanel;
    private AppCompatEditText contentInput;
    private AppCompatEditText emptyInput;
    private AppCompatTextView firstText;
    private AppCompatTextView secondText;
    private String firstTextValue;
    private String secondTextValue;
    private TextColor firstColor;
    private TextColor secondColor;
    private TextColorAdapter colorAdapter;
    private TtfInfo firstFont;
    private ArrayList<TtfInfo> fonts;
    private TextFontAdapter fontAdapter;
    private TtfInfo secondFont;
    /**
     * Window's visible height from the first layout pass, used as the baseline with no keyboard; 0
     * means not yet measured.
     */
    private int keyboardHeight = 0;
    /**
     * Preview that draws both texts and produces the final bitmap through getResult.
     */
    private TemplateEditView editView;

    // 1: focus the input, 2: hide the keyboard, 3: refresh the font list, 4: fonts loaded
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so delayed UI work posted from any method lands on the UI
        // thread in the order it was sent.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    contentInput.requestFocus();
                    // Puts the cursor after the last character so typing continues the existing
                    // text.
                    contentInput.setSelection(contentInput.getText().toString().length());
                    break;
                case 2:
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
                    break;
                case 3:
                    fontAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    blockLayout.setVisibility(View.GONE);
                    // Paints the values chosen in initColors and onFontsLoaded; the second entry
                    // is painted only when the template has more than one text entry.
                    editView.setPaintOne(firstTextValue, firstColor, firstFont);
                    if (template.getTextInfos().size() > 1) {
                        editView.setPaintTow(secondTextValue, secondColor, secondFont);
                    }
                    break;
            }

        }
    };

    /**
     * Measures how much of the window the soft keyboard takes and gives that height to the color
     * and font pickers, so the picker shown in its place covers about the same area.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // 获取窗口可见区域
            requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.height();
            // The first pass only records the baseline; later passes compare against it.
            if (keyboardHeight == 0) {
                keyboardHeight = displayHeight;
            } else if (keyboardHeight != displayHeight) {
                // For example, a baseline of 2000 and a visible height of 1200 give both pickers a
                // height of 800.
                int height = keyboardHeight - displayHeight;
                ViewGroup.LayoutParams layoutParams = colorRecycler.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = fontRecycler.getLayoutParams();
                layoutParams.height = height;
                layoutParams1.height = height;
            }
        }
    };

    public WatermarkTemplateEditFragment() {
        super(R.layout.fragment_watermark_template_edit);
    }

    /**
     * Stores the template under the key that onViewCreated reads with requireArguments, which
     * throws IllegalStateException when a fragment has no arguments, so create instances through
     * this method.
     */
    public static WatermarkTemplateEditFragment newInstance(WatermarkTemplate watermarkTemplate) {
        WatermarkTemplateEditFragment fragment = new WatermarkTemplateEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("watermarkTemplate", watermarkTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a callback the use button does nothing.
     */
    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Does nothing beyond the superclass; the arguments are read in onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before loadFonts and initColors, which both read the template.
        template = requireArguments().getParcelable("watermarkTemplate");
        blockLayout = view.findViewById(R.id.fl_block);
        // The font list and the initial preview depend on onFontsLoaded; the overlay in
        // blockLayout stays up until message 4 hides it.
        loadFonts();
        // Creates colorAdapter, which must exist before the color RecyclerView gets it below.
        initColors();
        // Registered on the activity's decor view, which outlives this fragment's view, so
        // onDestroyView removes it.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        emptyInput = view.findViewById(R.id.et_empty);
        contentInput = view.findViewById(R.id.et_content);
        modeGroup = view.findViewById(R.id.rg_pop);
        inputPanel = view.findViewById(R.id.sl_input);
        firstText = view.findViewById(R.id.tv_watermark);
        secondText = view.findViewById(R.id.tv_num);
        colorRecycler = view.findViewById(R.id.rv_color);
        // Eight palette swatches per row.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 8);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setAdapter(colorAdapter);
        fontRecycler = view.findViewById(R.id.rv_font);
        // Three fonts per row; the adapter is set later in onFontsLoaded.
        GridLayoutManager layoutManager1 = new GridLayoutManager(requireContext(), 3);
        fontRecycler.setLayoutManager(layoutManager1);

        editView = view.findViewById(R.id.edit_content);

        // Entry 0 must exist; its default text becomes the hint and its user text, if any, the
        // shown value.
        firstText.setHint(template.getTextInfos().get(0).getDefaultText());
        if (!TextUtils.isEmpty(template.getTextInfos().get(0).getUserText())) {
            firstText.setText(template.getTextInfos().get(0).getUserText());
        }

        LinearLayout ll_num = view.findViewById(R.id.ll_num);
        // The second row is shown only for templates with at least two text entries, so
        // beginEditSecond, and with it any use of entry 1, can only be reached then.
        if (template.getTextInfos().size() > 1) {
            ll_num.setVisibility(View.VISIBLE);
            secondText.setHint(template.getTextInfos().get(1).getDefaultText());
            if (!TextUtils.isEmpty(template.getTextInfos().get(1).getUserText())) {
                secondText.setText(template.getTextInfos().get(1).getUserText());
            }
            editView.setTemplate(template, template.getTextInfos().get(0).getTextColor().getColorHex(), template.getTextInfos().get(1).getTextColor().getColorHex());
        } else {
            // With one entry the second color is passed as an empty string.
            editView.setTemplate(template, template.getTextInfos().get(0).getTextColor().getColorHex(), "");
            ll_num.setVisibility(View.GONE);
        }

        bindListeners(view);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated so it stops touching this fragment's
        // recyclers after the view is gone.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    /**
     * Chooses the starting working colors and texts and builds the 32-swatch palette and its
     * adapter. The fallback swatch is the same object as the first palette entry.
     */
    private void initColors() {
        colors = new ArrayList<>();
        TextColor textColor1 = new TextColor(R.drawable.select_bg_text_color1, "#FF8736");
        // The second entry's color is used only when entry 0 also has one; if entry 0 has no
        // color, both fall back, even when entry 1 has its own color.
        if (template.getTextInfos().get(0).getTextColor() != null) {
            firstColor = template.getTextInfos().get(0).getTextColor();
            if (template.getTextInfos().size() > 1 && template.getTextInfos().get(1).getTextColor() != null) {
                secondColor = template.getTextInfos().get(1).getTextColor();
            } else {
                secondColor = textColor1;
            }
        } else {
            firstColor = textColor1;
            secondColor = textColor1;
        }
        // Working texts start from the default texts, not the user texts; an empty default leaves
        // the value null.
        if (!TextUtils.isEmpty(template.getTextInfos().get(0).getDefaultText())) {
            firstTextValue = template.getTextInfos().get(0).getDefaultText();
        }
        if (template.getTextInfos().size() > 1 && !TextUtils.isEmpty(template.getTextInfos().get(1).getDefaultText())) {
            secondTextValue = template.getTextInfos().get(1).getDefaultText();
        }

        colors.add(textColor1);
        TextColor textColor2 = new TextColor(R.drawable.select_bg_text_color2, "#FFFFFF");
        colors.add(textColor2);
        TextColor textColor3 = new TextColor(R.drawable.select_bg_text_color3, "#000000");
        colors.add(textColor3);
        TextColor textColor4 = new TextColor(R.drawable.select_bg_text_color4, "#CCCCCC");
        colors.add(textColor4);
        TextColor textColor5 = new TextColor(R.drawable.select_bg_text_color5, "#535353");
        colors.add(textColor5);

        TextColor textColor6 = new TextColor(R.drawable.select_bg_text_color6, "#FF1800");
        colors.add(textColor6);
        TextColor textColor7 = new TextColor(R.drawable.select_bg_text_color7, "#FF958A");
        colors.add(textColor7);
        TextColor textColor8 = new TextColor(R.drawable.select_bg_text_color8, "#FF5700");
        colors.add(textColor8);
        TextColor textColor9 = new TextColor(R.drawable.select_bg_text_color9, "#FFA87C");
        colors.add(textColor9);
        TextColor textColor10 = new TextColor(R.drawable.select_bg_text_color10, "#FFA000");
        colors.add(textColor10);
        TextColor textColor11 = new TextColor(R.drawable.select_bg_text_color11, "#FFCC78");
        colors.add(textColor11);

        TextColor textColor12 = new TextColor(R.drawable.select_bg_text_color12, "#30CC5D");
        colors.add(textColor12);
        TextColor textColor13 = new TextColor(R.drawable.select_bg_text_color13, "#85F0B4");
        colors.add(textColor13);
        TextColor textColor14 = new TextColor(R.drawable.select_bg_text_color14, "#06C4E2");
        colors.add(textColor14);
        TextColor textColor15 = new TextColor(R.drawable.select_bg_text_color15, "#79ECFF");
        colors.add(textColor15);
        TextColor textColor16 = new TextColor(R.drawable.select_bg_text_color16, "#00A3FF");
        colors.add(textColor16);
        TextColor textColor17 = new TextColor(R.drawable.select_bg_text_color17, "#71CCFF");
        colors.add(textColor17);
        TextColor textColor18 = new TextColor(R.drawable.select_bg_text_color18, "#0075FF");
        colors.add(textColor18);
        TextColor textColor19 = new TextColor(R.drawable.select_bg_text_color19, "#74B4FF");
        colors.add(textColor19);
        TextColor textColor20 = new TextColor(R.drawable.select_bg_text_color20, "#0038FF");
        colors.add(textColor20);
        TextColor textColor21 = new TextColor(R.drawable.select_bg_text_color21, "#6386FF");
        colors.add(textColor21);
        TextColor textColor22 = new TextColor(R.drawable.select_bg_text_color22, "#5E40FF");
        colors.add(textColor22);
        TextColor textColor23 = new TextColor(R.drawable.select_bg_text_color23, "#A278FF");
        colors.add(textColor23);
        TextColor textColor24 = new TextColor(R.drawable.select_bg_text_color24, "#CA34FF");
        colors.add(textColor24);
        TextColor textColor25 = new TextColor(R.drawable.select_bg_text_color25, "#FF19DA");
        colors.add(textColor25);
        TextColor textColor26 = new TextColor(R.drawable.select_bg_text_color26, "#EF0668");
        colors.add(textColor26);
        TextColor textColor27 = new TextColor(R.drawable.select_bg_text_color27, "#FF7CC2");
        colors.add(textColor27);
        TextColor textColor28 = new TextColor(R.drawable.select_bg_text_color28, "#F7FB1D");
        colors.add(textColor28);
        TextColor textColor29 = new TextColor(R.drawable.select_bg_text_color29, "#FDFFA8");
        colors.add(textColor29);
        TextColor textColor30 = new TextColor(R.drawable.select_bg_text_color30, "#BE8787");
        colors.add(textColor30);
        TextColor textColor31 = new TextColor(R.drawable.select_bg_text_color31, "#7FAEB8");
        colors.add(textColor31);
        TextColor textColor32 = new TextColor(R.drawable.select_bg_text_color32, "#8281B3");
        colors.add(textColor32);
        // This fragment is the adapter's listener, so a tap on a swatch arrives in
        // onColorSelected.
        colorAdapter = new TextColorAdapter(R.layout.item_text_color, colors, this);
    }

    private void loadFonts() {
        // Results come back through onFontsLoaded.
        FontDownloader.loadFonts(requireContext(), this::onFontsLoaded);
    }

    /**
     * Puts a built-in entry at index 0 ahead of the loaded fonts, picks the starting working
     * fonts, and attaches the font adapter.
     */
    private void onFontsLoaded(ArrayList<TtfInfo> ttfInfos) {
        fonts = new ArrayList<>();
        // Embedded, installed entry used as the fallback font and listed first in the picker.
        TtfInfo ttfInfo1 = new TtfInfo();
        ttfInfo1.setInstalled(true);
        ttfInfo1.setEmbedded(true);

        // Same rule as for colors: entry 1's font is used only when entry 0 also has a font.
        if (template.getTextInfos().get(0).getFont() != null) {
            firstFont = template.getTextInfos().get(0).getFont();
            if (template.getTextInfos().size() > 1 && template.getTextInfos().get(1).getFont() != null) {
                secondFont = template.getTextInfos().get(1).getFont();
            } else {
                secondFont = ttfInfo1;
            }
        } else {
            firstFont = ttfInfo1;
            secondFont = ttfInfo1;
        }
        fonts.add(ttfInfo1);
        fonts.addAll(ttfInfos);

        fontAdapter = new TextFontAdapter(R.layout.item_text_font, fonts, this);
        fontRecycler.setAdapter(fontAdapter);
        // Queued on the main looper, so the initial paint and overlay removal run on the UI thread
        // after this setup.
        handler.sendEmptyMessage(4);
    }

    private void bindListeners(View view) {
        // Switches the area under the input between keyboard, color palette and font list.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_keyboard) {
                // 显示键盘
                showInput();
                colorRecycler.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_palette) {
                // The keyboard is hidden by a message 50 ms from now and the palette appears after
                // 100 ms, so the keyboard starts closing before the palette shows.
                hideInputLater();
                // Handler without a looper binds to the current thread's looper, which here is the
                // UI thread that delivers the check change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontRecycler.setVisibility(View.GONE);
                        colorRecycler.setVisibility(View.VISIBLE);
                    }
                }, 100);
            } else if (checkedId == R.id.rb_font) {
                hideInputLater();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colorRecycler.setVisibility(View.GONE);
                        fontRecycler.setVisibility(View.VISIBLE);
                        // Refreshes the font grid each time the font tab is shown.
                        handler.sendEmptyMessage(3);
                    }
                }, 100);
            }
        });

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live preview while typing; trimmed text over 20 characters shows a toast and
                // leaves the last painted text unchanged, e.g. the 21st character is not drawn.
                String content = contentInput.getText().toString().trim();
                if (content.length() > 20) {
                    Toast.makeText(requireActivity(), requireActivity().getResources().getString(R.string.max_size_length),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty field previews the hint, which beginEditFirst and beginEditSecond set
                // to the entry's default text.
                if (content.length() == 0) {
                    content = contentInput.getHint().toString();
                }

                // This also runs when beginEditFirst or beginEditSecond call setText, so opening
                // an entry repaints it with its current text.
                if (editingFirst) {
                    if (!firstApplied) {
                        if (!TextUtils.isEmpty(content)) {
                            editView.setPaintOne(content, firstColor, firstFont);
                            firstApplied = true;
                        }
                    } else {
                        editView.setPaintOne(content, firstColor, firstFont);
                    }
                } else {
                    if (!secondApplied) {
                        if (!TextUtils.isEmpty(content)) {
                            editView.setPaintTow(content, secondColor, secondFont);
                            secondApplied = true;
                        }
                    } else {
                        editView.setPaintTow(content, secondColor, secondFont);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        firstText.setOnClickListener(v -> {
            beginEditFirst();
        });

        view.findViewById(R.id.tv_edit_watermark).setOnClickListener(v -> {
            beginEditFirst();
        });

        secondText.setOnClickListener(v -> {
            beginEditSecond();
        });

        view.findViewById(R.id.tv_edit_num).setOnClickListener(v -> {
            beginEditSecond();
        });

        // Discards the current edit.
        view.findViewById(R.id.iv_close_pop).setOnClickListener(v -> {
            // Discards the working text, color and font of the open entry; the text field keeps
            // its contents until the next edit begins.
            inputPanel.setVisibility(View.GONE);
            hideInputLater();
            restoreCommitted();
        });

        view.findViewById(R.id.iv_clear_input).setOnClickListener(v -> {
            // Triggers the watcher, which then previews the hint.
            contentInput.setText("");
        });

        view.findViewById(R.id.iv_confirm_pop).setOnClickListener(v -> {
            inputPanel.setVisibility(View.GONE);
            hideInputLater();
            // Same 20-character limit as while typing, but here an overlong text also throws away
            // the edit through restoreCommitted.
            String content = contentInput.getText().toString().trim();
            if (content.length() > 20) {
                Toast.makeText(requireActivity(), requireActivity().getResources().getString(R.string.max_size_length),
                        Toast.LENGTH_SHORT).show();
                restoreCommitted();
                return;
            }
            // Only the painted text falls back to the hint; the stored value below is the trimmed
            // input. With an empty field and hint "ABC", the preview shows "ABC" while
            // firstTextValue becomes "".
            if (content.length() == 0) {
                content = contentInput.getHint().toString();
            }

            // Color and font are taken from the adapters' current selection rather than the
            // working fields.
            if (editingFirst) {
                firstText.setText(contentInput.getText());
                firstTextValue = contentInput.getText().toString().trim();
                firstColor = colorAdapter.getSelectedColor();
                firstFont = fontAdapter.getSelectedFont();
                editView.setPaintOne(content, firstColor, firstFont);
                // Writing to the template makes these the committed values that restoreCommitted
                // returns to.
                template.getTextInfos().get(0).setTextColor(firstColor);
                template.getTextInfos().get(0).setFont(firstFont);
            } else {
                // Entry 1 is used only when editingFirst is false, which only beginEditSecond
                // sets.
                secondText.setText(contentInput.getText());
                secondTextValue = contentInput.getText().toString().trim();
                secondColor = colorAdapter.getSelectedColor();
                secondFont = fontAdapter.getSelectedFont();
                editView.setPaintTow(content, secondColor, secondFont);
                template.getTextInfos().get(1).setTextColor(secondColor);
                template.getTextInfos().get(1).setFont(secondFont);
            }

        });

        view.findViewById(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the committed text, color and font of each entry into the template, with
                // the stored text as both default and user text, then returns the preview's bitmap
                // with the same template object.
                if (resultCallback != null) {
                    template.getTextInfos().get(0).setFont(firstFont);
                    template.getTextInfos().get(0).setTextColor(firstColor);
                    template.getTextInfos().get(0).setDefaultText(firstTextValue);
                    template.getTextInfos().get(0).setUserText(firstTextValue);
                    if (template.getTextInfos().size() > 1) {
                        template.getTextInfos().get(1).setFont(secondFont);
                        template.getTextInfos().get(1).setTextColor(secondColor);
                        template.getTextInfos().get(1).setDefaultText(secondTextValue);
                        template.getTextInfos().get(1).setUserText(secondTextValue);
                    }
                    resultCallback.onResult(editView.getResult(), template);
                }
            }
        });
    }

    // Color and font are restored from the template, which holds the last committed values, and
    // the preview is repainted with the last committed text. With no template font, a fresh
    // embedded entry is used.
    private void restoreCommitted() {
        if (editingFirst) {
            firstColor = template.getTextInfos().get(0).getTextColor();
            if (template.getTextInfos().get(0).getFont() != null) {
                firstFont = template.getTextInfos().get(0).getFont();
            } else {
                TtfInfo ttfInfo = new TtfInfo();
                ttfInfo.setEmbedded(true);
                firstFont = ttfInfo;
            }
            // The committed text is firstTextValue, which confirm sets and close leaves alone.
            editView.setPaintOne(firstTextValue, firstColor, firstFont);
        } else {
            if (template.getTextInfos().size() > 1) {
                secondColor = template.getTextInfos().get(1).getTextColor();
                if (template.getTextInfos().get(1).getFont() != null) {
                    secondFont = template.getTextInfos().get(1).getFont();
                } else {
                    TtfInfo ttfInfo = new TtfInfo();
                    ttfInfo.setEmbedded(true);
                    secondFont = ttfInfo;
                }
                editView.setPaintTow(secondTextValue, secondColor, secondFont);
            }
        }
    }

    private void beginEditFirst() {
        // Set before setText below, because the text watcher reads it to decide which entry to
        // repaint.
        editingFirst = true;
        // Checking the group's child at index 1 calls the mode listener when the checked id
        // changes.
        RadioButton radioButton = (RadioButton) modeGroup.getChildAt(1);
        radioButton.setChecked(true);
        // An empty entry shows its hint and clears the field; otherwise the field takes the
        // entry's text.
        if (TextUtils.isEmpty(firstText.getText().toString().trim())) {
            contentInput.setHint(firstText.getHint().toString());
            contentInput.setText("");
        } else {
            contentInput.setText(firstText.getText().toString());
        }
        // The adapters are first pointed at the template's committed color and font, then
        // showInput passes them the working values.
        if (template.getTextInfos().get(0).getTextColor() != null) {
            colorAdapter.setSelectedColor(template.getTextInfos().get(0).getTextColor());
        }
        if (template.getTextInfos().get(0).getFont() != null) {
            fontAdapter.setSelectedFont(template.getTextInfos().get(0).getFont());
        }
        // Also sets the working color and font in the adapters through selectColor and selectFont.
        showInput();
    }

    private void beginEditSecond() {
        editingFirst = false;
        RadioButton radioButton = (RadioButton) modeGroup.getChildAt(1);
        radioButton.setChecked(true);
        if (TextUtils.isEmpty(secondText.getText().toString().trim())) {
            contentInput.setHint(secondText.getHint().toString());
            contentInput.setText("");
        } else {
            contentInput.setText(secondText.getText().toString());
        }
        if (template.getTextInfos().get(1).getTextColor() != null) {
            colorAdapter.setSelectedColor(template.getTextInfos().get(1).getTextColor());
        }
        if (template.getTextInfos().get(1).getFont() != null) {
            fontAdapter.setSelectedFont(template.getTextInfos().get(1).getFont());
        }
        showInput();
    }

    private void showInput() {
        contentInput.setEnabled(true);
        inputPanel.setVisibility(View.VISIBLE);
        // Focus goes to emptyInput first and the keyboard is requested for it; message 1 moves
        // focus to contentInput 50 ms later.
        emptyInput.requestFocus();
        if (editingFirst) {
            colorAdapter.selectColor(firstColor);
            fontAdapter.selectFont(firstFont);
        } else {
            colorAdapter.selectColor(secondColor);
            fontAdapter.selectFont(secondFont);
        }
        InputMethodManager imm = (InputMethodManager) (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(emptyInput,1);
        // Sent after the keyboard request so contentInput receives focus once the panel is
        // visible.
        handler.sendEmptyMessageDelayed(1, 50);
    }

    private void hideInputLater() {
        // Disabled at once so no more text is accepted, while the keyboard is hidden by message 2
        // after 50 ms.
        contentInput.setEnabled(false);
        handler.sendEmptyMessageDelayed(2, 50);
    }

    /**
     * Repaints the open entry with the current field text and the working color and font,
     * following the same length and hint rules as the text watcher but without the applied flags.
     */
    private void refreshPreview() {
        String content = contentInput.getText().toString().trim();
        if (content.length() > 20) {
            Toast.makeText(requireActivity(), requireActivity().getResources().getString(R.string.max_size_length),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.length() == 0) {
            content = contentInput.getHint().toString();
        }
        if (editingFirst) {
            editView.setPaintOne(content, firstColor, firstFont);
        } else {
            editView.setPaintTow(content, secondColor, secondFont);
        }
    }

    @Override
    public void onColorSelected(TextColor textColor) {
        // Only the working color changes; it reaches the template on confirm, and close throws it
        // away.
        if (editingFirst) {
            firstColor = textColor;
        } else {
            secondColor = textColor;
        }
        refreshPreview();
    }

    @Override
    public void onFontSelected(TtfInfo ttfInfo) {
        // Only the working font changes; it reaches the template on confirm, and close throws it
        // away.
        if (editingFirst) {
            firstFont = ttfInfo;
        } else {
            secondFont = ttfInfo;
        }
        refreshPreview();

    }

    /**
     * Receives the bitmap from TemplateEditView.getResult and the template that the use button has
     * just updated.
     */
    public interface ResultCallback {
        void onResult(Bitmap bitmap, WatermarkTemplate template);
    }
}
