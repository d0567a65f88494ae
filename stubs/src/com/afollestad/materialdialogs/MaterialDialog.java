/* Stand-in for material-dialogs' MaterialDialog: a framework AlertDialog made from the builder
 * calls the app uses (title, custom view, text input, single-choice items, positive and negative
 * text). The positive button hands the input or the chosen item to the app's callback. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Built on the framework AlertDialog, so it shows the platform's dialog look and layout rather
 * than the library's own Material layout.
 */
public class MaterialDialog extends AlertDialog {

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View customView;
        private boolean wrapInScrollView;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private int inputMin;
        private int inputMax;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        /** Input shorter than min or longer than max keeps the positive button disabled. */
        public Builder inputRangeRes(int min, int max, int errorColorRes) {
            // errorColorRes is ignored in this stub. The library tints the input and its counter
            // in that color while the length is out of range, but here only the positive button's
            // enabled state shows it.
            inputMin = min;
            inputMax = max;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            View content = customView;
            if (content != null && wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(content);
                content = scrollView;
            }
            final EditText input = inputCallback == null ? null : new EditText(context);
            if (input != null) {
                input.setInputType(inputType);
                input.setHint(inputHint);
                input.setText(inputPrefill);
                if (inputMax > 0) {
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMax)});
                }
                content = input;
                if (positiveText == null) {
                    positiveText = context.getText(android.R.string.ok);
                }
            }
            final ListView list = items == null ? null : new ListView(context);
            if (list != null) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setAdapter(new ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_single_choice, items));
                if (selectedIndex >= 0 && selectedIndex < items.length) {
                    list.setItemChecked(selectedIndex, true);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Without a positive button the tap itself is the choice.
                        if (positiveText == null) {
                            if (singleChoiceCallback != null) {
                                singleChoiceCallback.onSelection(dialog, view, position, items[position]);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                content = list;
            }
            if (content != null) {
                dialog.setView(content);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (input != null) {
                            inputCallback.onInput(dialog, input.getText());
                        }
                        if (list != null && singleChoiceCallback != null) {
                            int position = list.getCheckedItemPosition();
                            if (position >= 0) {
                                View itemView = list.getChildAt(position - list.getFirstVisiblePosition());
                                singleChoiceCallback.onSelection(dialog, itemView, position, items[position]);
                            }
                        }
                    }
                });
            }
            if (input != null) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        checkInput(dialog, input.getText());
                    }
                });
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkInput(dialog, s);
                    }
                });
            }
            return dialog;
        }

        private void checkInput(MaterialDialog dialog, CharSequence text) {
            Button positive = dialog.getButton(BUTTON_POSITIVE);
            if (positive != null) {
                int length = text.length();
                positive.setEnabled(length >= inputMin && (inputMax <= 0 || length <= inputMax));
            }
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
