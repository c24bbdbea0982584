/*
 * Renders a dynamic RSVP form as a RecyclerView list with one row per RSPVModule. Every row
 * inflates the same layout, which holds a card for each field kind, and onBindViewHolder shows
 * only the card whose kind matches the module's type string. While binding, the adapter records
 * the live input views in adapter-wide lists through putFieldView. The save button on the last row
 * walks those lists and prints each field's id and value to standard output. Country, state and
 * drop-down fields start CountryStateSelectionActivity with the field's tag as an extra, and
 * selectedCountryOrState, reachable through the static selectedPlace, finds the field again by
 * that tag. Each holder also fills a phone-code spinner from a JSON asset through populateSpinner,
 * getCountryCode and loadJSONFromAsset, which share phoneCodeData and posSpinnerDefault.
 */
package com.torritra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torritra.activity.CountryStateSelectionActivity;
import com.torritra.api.AllApiCalls;
import com.torritra.fragment.BusinessCardFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.interfaces.SelectedPlaceRSVPForm;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.rspvmodel.Option;
import com.torritra.models.rspvmodel.RSPVModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.torritra.helper.Utility.EVENT_COLOR;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_10_DATE;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_11_TIME;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_12_DROP;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_13_WEBSITE;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_16_ADD;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_19_EMAIL;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_1_FN;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_20_PHONE;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_2_LN;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_3_EMAIL_DEFAULT;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_4_PHONE_DEFAULT;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_5_TEXT;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_6_PARAGRAPH;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_8_RADIO;
import static com.torritra.helper.Utility.FORM_FIELD_TYPE_9_CHECK;
import static com.torritra.helper.Utility.MEDIUM_FONT;
import static com.torritra.helper.Utility.REGULAR_FONT;

/**
 * SetTextI18n is Android lint's warning for text built by concatenation inside setText, which the
 * adapter does for the required marker, dates and times. The class also implements
 * SelectedPlaceRSVPForm, so a country, state or drop-down value picked elsewhere can be written
 * back into the row it came from.
 */
@SuppressLint("SetTextI18n")
public class RSVPFormAdapter extends RecyclerView.Adapter<RSVPFormAdapter.MyViewHolder> implements SelectedPlaceRSVPForm {
    /**
     * Held by reference, not copied. The drop-down click handler inserts a blank option into a
     * module's option list, so that change is visible to whoever passed the list in and survives
     * later binds of the row.
     */
    private List<RSPVModule> rspvModules;
    /**
     * An Activity rather than a plain Context, because the adapter starts other activities, finds
     * the checked radio button through findViewById and looks up the content root for toast
     * messages.
     */
    private Activity context;
    private GeneralHelper generalHelper;
    private BodyParameterClass bodyParameterClass;
    private AllApiCalls allApiCalls;
    private BusinessCardFragment businessCardFragment;
    private String camefrom;
    private Typeface typefaceRegular, typefaceMedium;
    /**
     * View lists filled during binding, one view per field. The save button reads them, and the
     * selection callback finds fields by tag through the address and drop-down lists.
     */
    private List<EditText> editTexts;
    /**
     * Date and time fields are listed here so the save button can print their text. Each view's id
     * is set to its module id before it is added.
     */
    private List<EditText> edittextDateArray, edittextTimeArray;
    /**
     * Address parts and drop-downs are tagged with a fixed prefix plus the module id before they
     * are listed, for example "country" followed by 12 for module 12. selectedCountryOrState
     * matches on those tags, so every view in these lists carries a non-null tag.
     */
    private List<EditText> edittextAddArray, edittextCountryArray, edittextStateArray, edittextCityArray, edittextZipArray, edittextDropDownArray;
    /**
     * The checkbox "Other" answer boxes and their "Other" checkboxes sit at matching indexes in
     * these two lists. Both views of a pair carry the module id, and the listener walks
     * checkBoxOther and then reads etCheckBoxOther at the same index.
     */
    private List<EditText> etCheckBoxOther;
    private List<CheckBox> checkBoxOther;
    private JSONObject jsonObject;
    private List<RadioGroup> radioGroups;
    /**
     * Each bind of a checkbox field with options appends one inner list of its checkboxes here
     * directly, not through putFieldView. The save button reads only the outer size.
     */
    List<List<CheckBox>> checkBoxCompleteList;
    /**
     * Paired by index with radioButtonOther, in the same way as the checkbox lists above. The
     * "Other" radio button and its answer box both take the module id, which is also the radio
     * group's id.
     */
    private List<EditText> etRadioButtonOther;
    private List<RadioButton> radioButtonOther;
    /**
     * Static, and set by every constructor call to the newest adapter. Code holding only this
     * reference reaches that adapter's selectedCountryOrState.
     */
    public static SelectedPlaceRSVPForm selectedPlace;
    /**
     * When true, getItemViewType reports the last position as LOADING instead of ITEM. ITEM and
     * LOADING are the only two view-type values it returns.
     */
    public boolean isLoadingAdded = false;
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    /**
     * Shared by every holder. Each holder's constructor calls populateSpinner, which replaces this
     * list, and every spinner's selection listener reads its chosen entry from it by position.
     */
    private List<String> phoneCodeData;
    private int flag = 0;
    /**
     * Index of the entry to preselect in the phone-code spinner, or -1 for none. populateSpinner
     * resets it, getCountryCode may set it on a name match, and a dial-code match in
     * populateSpinner overrides that.
     */
    private int posSpinnerDefault = -1;
    /**
     * Dial-code token of the last spinner selection from any row. The local variable of the same
     * name in getCountryCode shadows it and leaves it untouched.
     */
    private String countryCode = "";


    /**
     * Builds the helper objects, loads the two typefaces and allocates every view list empty, so
     * binding, the save button and the selection callback never find a null list.
     */
    public RSVPFormAdapter(Activity context, List<RSPVModule> rspvModules) {
        this.context = context;
        this.rspvModules = rspvModules;
        // Publishing this adapter through the static field before any row is bound lets a
        // selection made in another activity reach these rows. A second adapter built later takes
        // the reference over.
        selectedPlace = this;
        generalHelper = new GeneralHelper(context);
        bodyParameterClass = new BodyParameterClass(generalHelper);
        allApiCalls = AllApiCalls.singleInstance(context);
        typefaceRegular = generalHelper.fontTypeFace(REGULAR_FONT);
        typefaceMedium = generalHelper.fontTypeFace(MEDIUM_FONT);
        editTexts = new ArrayList<>();
        edittextDateArray = new ArrayList<>();
        edittextTimeArray = new ArrayList<>();
        edittextAddArray = new ArrayList<>();
        edittextCountryArray = new ArrayList<>();
        edittextStateArray = new ArrayList<>();
        edittextCityArray = new ArrayList<>();
        edittextZipArray = new ArrayList<>();
        edittextDropDownArray = new ArrayList<>();
        etCheckBoxOther = new ArrayList<>();
        checkBoxOther = new ArrayList<>();
        jsonObject = new JSONObject();
        radioGroups = new ArrayList<>();
        checkBoxCompleteList = new ArrayList<>();
        etRadioButtonOther = new ArrayList<>();
        radioButtonOther = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM:
                // Inflated with a null parent, so layout parameters on the row's root are not
                // resolved against the RecyclerView. Every row uses this one layout whatever its
                // field type, and binding decides which card shows.
                @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.layout_rsvpform_dynamic_cell, null);
                viewHolder = new MyViewHolder(view, flag);
                break;
        }
        return (MyViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Any exception thrown while binding is caught below and printed, and the row stays as far
        // as it got. This includes a colour preference that Color.parseColor cannot read.
        try {
            switch (getItemViewType(position)) {
                case ITEM:
                    // One tint for the enabled state, in the event colour. Radio buttons and
                    // checkboxes created below use it on Lollipop and later, the versions where
                    // setButtonTintList exists.
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_enabled}
                            },
                            new int[]{
                                    Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR))
                            }
                    );
                    // Text-like types share one card. The type is compared through toString() with
                    // equalsIgnoreCase, so the constants match whatever letter case the module
                    // holds.
                    if (rspvModules.get(position).getType().toString().
                            equalsIgnoreCase(FORM_FIELD_TYPE_1_FN) ||
                            rspvModules.get(position).getType().toString().
                                    equalsIgnoreCase(FORM_FIELD_TYPE_2_LN) ||
                            rspvModules.get(position).getType().toString().
                                    equalsIgnoreCase(FORM_FIELD_TYPE_3_EMAIL_DEFAULT) ||
                            rspvModules.get(position).getType().toString()
                                    .equalsIgnoreCase(FORM_FIELD_TYPE_5_TEXT) ||
                            rspvModules.get(position).getType().toString()
                                    .equalsIgnoreCase(FORM_FIELD_TYPE_6_PARAGRAPH) ||
                            rspvModules.get(position).getType().toString()
                                    .equalsIgnoreCase(FORM_FIELD_TYPE_13_WEBSITE) ||
                            rspvModules.get(position).getType().toString()
                                    .equalsIgnoreCase(FORM_FIELD_TYPE_19_EMAIL)) {
                        // Every branch sets the visibility of all the cards, not only its own. A
                        // holder recycled from a row of another type would otherwise still show
                        // that row's card.
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.VISIBLE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                        // The module id becomes the view id. The save loop prints it as the field
                        // id and skips views whose id is -1.
                        holder.etTextField.setId(rspvModules.get(position).getId());
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.input_text_field.setHint(rspvModules.get(position).getLabel());
                        }
                        // A null getRequired() counts as not required. A true value appends " *"
                        // to the hint set just above.
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.input_text_field.setHint(holder.input_text_field.getHint() + " *");
                            }
                        }

                        // The default email field is shown but disabled, so it can't be edited.
                        // Every other text type is re-enabled explicitly, because the holder may
                        // have been bound to the default email field before.
                        if (rspvModules.get(position).getType().toString()
                                .equalsIgnoreCase(FORM_FIELD_TYPE_3_EMAIL_DEFAULT)) {
                            holder.etTextField.setClickable(false);
                            holder.etTextField.setEnabled(false);
                        } else {
                            holder.etTextField.setClickable(true);
                            holder.etTextField.setEnabled(true);
                        }

                        // When isNumber is true it wins over everything else, so an email-type
                        // field with isNumber set takes digits only. Otherwise the two email types
                        // get the email-address variation and the rest get plain text. Null
                        // properties or a null isNumber fall through to the same email-or-text
                        // choice.
                        if (rspvModules.get(position).getProperties() != null) {

                            if (rspvModules.get(position).getProperties().getIsNumber() != null) {
                                if (rspvModules.get(position).getProperties().getIsNumber()) {
                                    holder.etTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else if (rspvModules.get(position).getType().toString()
                                        .equalsIgnoreCase(FORM_FIELD_TYPE_3_EMAIL_DEFAULT) || rspvModules.get(position)
                                        .getType().toString()
                                        .equalsIgnoreCase(FORM_FIELD_TYPE_19_EMAIL)) {
                                    holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                } else {
                                    holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                            } else if (rspvModules.get(position).getType().toString()
                                    .equalsIgnoreCase(FORM_FIELD_TYPE_3_EMAIL_DEFAULT) || rspvModules.get(position)
                                    .getType().toString()
                                    .equalsIgnoreCase(FORM_FIELD_TYPE_19_EMAIL)) {
                                holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            } else {
                                holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                        } else if (rspvModules.get(position).getType().toString()
                                .equalsIgnoreCase(FORM_FIELD_TYPE_3_EMAIL_DEFAULT) || rspvModules.get(position)
                                .getType().toString()
                                .equalsIgnoreCase(FORM_FIELD_TYPE_19_EMAIL)) {
                            holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        } else {
                            holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        // Paragraph fields take long multi-line text, wrap and get a minimum height
                        // of 80dp, converted to pixels for the screen density. All other text types
                        // keep the input type chosen above, stay on one line and move focus to the
                        // next field from the keyboard.
                        if (rspvModules.get(position).getType().toString()
                                .equalsIgnoreCase(FORM_FIELD_TYPE_6_PARAGRAPH)) {
                            holder.etTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                            holder.etTextField.setSingleLine(false);
                            holder.etTextField.setMinHeight(generalHelper.convertDipToPixels(context, 80));
                        } else {
                            holder.etTextField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                            holder.etTextField.setSingleLine(true);
                        }

                        // The description row shows only for a non-null, non-empty description and
                        // is hidden otherwise, so a recycled holder does not keep an earlier row's
                        // description. Every field type below follows this rule.
                        if (rspvModules.get(position).getDescription() != null && !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvTextFieldDescription.setVisibility(View.VISIBLE);
                            holder.tvTextFieldDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvTextFieldDescription.setVisibility(View.GONE);
                        }
                        // The view is listed after its id is set, because putFieldView matches
                        // entries by id and tag. A later bind of the same module therefore
                        // replaces this entry instead of adding a second one.
                        putFieldView(editTexts, holder.etTextField);
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_4_PHONE_DEFAULT) || rspvModules.get(position)
                            .getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_20_PHONE)) {
                        // The phone card gets only the label, the required marker, single-line
                        // input and the description. The phone EditText is given no id here and is
                        // added to no list, so the save button reads nothing from it. The
                        // dial-code spinner in this card is filled by the holder's constructor.
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.VISIBLE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.input_layout_phone.setHint(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.input_layout_phone.setHint(holder.input_layout_phone.getHint() + " *");
                            }
                        }
                        holder.etPhoneField.setSingleLine(true);
                        holder.etPhoneField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                        if (rspvModules.get(position).getDescription() != null && !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvPhoneNumberDescription.setVisibility(View.VISIBLE);
                            holder.tvPhoneNumberDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvPhoneNumberDescription.setVisibility(View.GONE);
                        }
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_8_RADIO)) {
                        holder.cardRadioField.setVisibility(View.VISIBLE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.tvRadioButtonLabel.setText(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.tvRadioButtonLabel.setText(holder.tvRadioButtonLabel.getText() + " *");
                            }
                        }
                        // Old buttons are removed first, because a recycled group would otherwise
                        // keep the options of another field. The group then takes the module id,
                        // which the save loop prints.
                        holder.radioGroup.removeAllViews();
                        holder.radioGroup.setId(rspvModules.get(position).getId());
                        holder.btnSaveForm.setVisibility(View.GONE);
                        if (rspvModules.get(position).getProperties() != null) {
                            if (rspvModules.get(position).getProperties().getOptions() != null) {
                                // Each option becomes a RadioButton with the option's id as its
                                // view id, so the group's checked id names the option. A null
                                // option id leaves the button's id unset.
                                for (int k = 0; k < rspvModules.get(position).getProperties().getOptions().size(); k++) {
                                    RadioButton radioButton = new RadioButton(context);
                                    if (rspvModules.get(position).getProperties().getOptions().get(k).getId() != null) {
                                        radioButton.setId(rspvModules.get(position).getProperties().getOptions().get(k).getId());
                                    }
                                    if (rspvModules.get(position).getProperties().getOptions().get(k).getName() != null) {
                                        radioButton.setText(rspvModules.get(position).getProperties().getOptions().get(k).getName());
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        radioButton.setButtonTintList(colorStateList);
                                    }
                                    // Runs on any change to a regular option. It finds this
                                    // field's "Other" button by the module id. If that button is
                                    // not being pressed, the change came from choosing a regular
                                    // option, so "Other" is unchecked and its answer box hidden.
                                    // If it is being pressed, the user is tapping "Other", so the
                                    // box is shown. The answer box at the same index is checked by
                                    // id before it is touched.
                                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                            for (int c = 0; c < radioButtonOther.size(); c++) {
                                                RadioButton radioViewOther = radioButtonOther.get(c);
                                                if (radioViewOther != null) {
                                                    if (radioViewOther.getId() ==
                                                            rspvModules.get(position).getId()) {
                                                        if (!radioViewOther.isPressed()) {
                                                            radioViewOther.setChecked(false);
                                                            if (etRadioButtonOther.get(c) != null) {
                                                                if (etRadioButtonOther.get(c).getId() ==
                                                                        radioViewOther.getId()) {
                                                                    etRadioButtonOther.get(c).setVisibility(View.GONE);
                                                                }
                                                            }
                                                        } else {
                                                            if (etRadioButtonOther.get(c) != null) {
                                                                if (etRadioButtonOther.get(c).getId() ==
                                                                        radioViewOther.getId()) {
                                                                    etRadioButtonOther.get(c).setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                        // putFieldView keeps at most one "Other" button per
                                                        // id and tag, so the walk stops at the first id
                                                        // match.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    holder.radioGroup.addView(radioButton);
                                }
                            }
                        }
                        if (rspvModules.get(position).getProperties() != null && rspvModules.get(position).getProperties().getOptions() != null) {
                            // The "Other" choice needs both a non-null options list and a true
                            // includeOtherOption. It is added after the regular options so it
                            // appears last, followed directly by its hidden answer box inside the
                            // group.
                            if (rspvModules.get(position).getProperties().getIncludeOtherOption() != null && rspvModules.get(position).getProperties().getIncludeOtherOption()) {
                                RadioButton radioButton = new RadioButton(context);
                                // The "Other" button takes the module id, the same id as its
                                // group, and its answer box takes it too. That shared id is how
                                // the listeners pair the button with its box.
                                radioButton.setId(rspvModules.get(position).getId());
                                radioButton.setText("Other");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    radioButton.setButtonTintList(colorStateList);
                                }
                                // The answer box spans the full width and wraps its content
                                // height, so it sits under "Other" as a full-width line.
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                EditText editTextRadioAnswer = new EditText(context);
                                editTextRadioAnswer.setHint("Enter your answer");
                                editTextRadioAnswer.setId(rspvModules.get(position).getId());
                                editTextRadioAnswer.setLayoutParams(params);
                                editTextRadioAnswer.setTextSize(13.0f);
                                editTextRadioAnswer.setVisibility(View.GONE);
                                editTextRadioAnswer.setId(rspvModules.get(position).getId());
                                holder.radioGroup.addView(radioButton);
                                holder.radioGroup.addView(editTextRadioAnswer);
                                putFieldView(radioButtonOther, radioButton);
                                putFieldView(etRadioButtonOther, editTextRadioAnswer);
                                // Any change on "Other" shows its answer box. This listener only
                                // ever makes the box visible; hiding it is left to the regular
                                // options' listener when another option is chosen.
                                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        for (int c = 0; c < radioButtonOther.size(); c++) {
                                            RadioButton radioViewOther = radioButtonOther.get(c);
                                            if (radioViewOther != null) {
                                                if (radioViewOther.getId() ==
                                                        rspvModules.get(position).getId()) {
                                                    if (etRadioButtonOther.get(c) != null) {
                                                        if (etRadioButtonOther.get(c).getId() ==
                                                                radioViewOther.getId()) {
                                                            etRadioButtonOther.get(c).setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // The group is listed for the save loop in place of the one an earlier
                        // bind of this field listed.
                        putFieldView(radioGroups, holder.radioGroup);

                        if (rspvModules.get(position).getDescription() != null && !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tRadioDescription.setVisibility(View.VISIBLE);
                            holder.tRadioDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tRadioDescription.setVisibility(View.GONE);
                        }
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_9_CHECK)) {
                        // Checkbox fields build their boxes at bind time from the options, as
                        // radio fields do, but without a group, so any number of them can be
                        // checked.
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.VISIBLE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.tvCheckboxLabel.setText(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.tvCheckboxLabel.setText(holder.tvCheckboxLabel.getText() + " *");
                            }
                        }
                        // The container is emptied first because the holder may come from
                        // another checkbox field or an earlier bind of this one.
                        holder.linearCheckBoxContainer.removeAllViews();
                        if (rspvModules.get(position).getProperties() != null) {
                            if (rspvModules.get(position).getProperties().getOptions() != null) {
                                // A fresh list for each bind collects this field's boxes,
                                // including "Other" when present. It is appended to
                                // checkBoxCompleteList once the options are built.
                                List<CheckBox> checkBoxList = new ArrayList<>();
                                for (int c = 0; c < rspvModules.get(position).getProperties().getOptions().size(); c++) {
                                    CheckBox checkBox = new CheckBox(context);
                                    if (rspvModules.get(position).getProperties().getOptions().get(c).getId() != null) {
                                        checkBox.setId(rspvModules.get(position).getProperties().getOptions().get(c).getId());
                                    }
                                    if (rspvModules.get(position).getProperties().getOptions().get(c).getName() != null) {
                                        checkBox.setText(rspvModules.get(position).getProperties().getOptions().get(c).getName());
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        checkBox.setButtonTintList(colorStateList);
                                    }
                                    checkBoxList.add(checkBox);
                                    holder.linearCheckBoxContainer.addView(checkBox);
                                }
                                // getIncludeOtherOption() returns a Boolean. A null value counts
                                // as no "Other" option.
                                if (rspvModules.get(position).getProperties().getIncludeOtherOption() != null && rspvModules.get(position).getProperties().getIncludeOtherOption()) {
                                    CheckBox checkBox = new CheckBox(context);
                                    // As with radio fields, the "Other" checkbox and its answer
                                    // box both take the module id, so the listener can pair them.
                                    checkBox.setId(rspvModules.get(position).getId());
                                    checkBox.setText("Other");
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    EditText editTextCheckboxAnswer = new EditText(context);
                                    editTextCheckboxAnswer.setHint("Enter your answer");
                                    editTextCheckboxAnswer.setId(rspvModules.get(position).getId());
                                    editTextCheckboxAnswer.setLayoutParams(params);
                                    editTextCheckboxAnswer.setTextSize(13.0f);
                                    editTextCheckboxAnswer.setVisibility(View.GONE);
                                    editTextCheckboxAnswer.setId(rspvModules.get(position).getId());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        checkBox.setButtonTintList(colorStateList);
                                    }
                                    checkBoxList.add(checkBox);
                                    holder.linearCheckBoxContainer.addView(checkBox);
                                    holder.linearCheckBoxContainer.addView(editTextCheckboxAnswer);
                                    putFieldView(etCheckBoxOther, editTextCheckboxAnswer);
                                    putFieldView(checkBoxOther, checkBox);
                                    // Unlike the radio version, this listener follows the checked
                                    // state directly: checking "Other" shows the answer box and
                                    // unchecking it hides the box.
                                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                            for (int c = 0; c < checkBoxOther.size(); c++) {
                                                CheckBox checkboxOtherView = checkBoxOther.get(c);
                                                if (checkboxOtherView != null) {
                                                    if (checkboxOtherView.getId() == rspvModules.get(position).getId()) {
                                                        if (etCheckBoxOther.get(c) != null) {
                                                            if (etCheckBoxOther.get(c).getId() ==
                                                                    checkboxOtherView.getId()) {
                                                                if (isChecked) {
                                                                    etCheckBoxOther.get(c).setVisibility(View.VISIBLE);
                                                                } else {
                                                                    etCheckBoxOther.get(c).setVisibility(View.GONE);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                                checkBoxCompleteList.add(checkBoxList);
                            }

                        }
                        if (rspvModules.get(position).getDescription() != null && !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvCheckBoxDescription.setVisibility(View.VISIBLE);
                            holder.tvCheckBoxDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvCheckBoxDescription.setVisibility(View.GONE);
                        }
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_10_DATE)) {
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.VISIBLE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                        holder.etDateField.setId(rspvModules.get(position).getId());
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.input_date_field.setHint(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.input_date_field.setHint(holder.input_date_field.getHint() + " *");
                            }
                        }
                        // The field is not focusable, so a tap opens the picker dialog instead of
                        // the keyboard. Its text is written only from the dialog's OK button.
                        holder.etDateField.setFocusable(false);
                        holder.etDateField.setClickable(true);
                        holder.etDateField.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on each tap and sized to fill the window
                                // with a transparent background, so only the layout's own views
                                // show.
                                final Dialog dialogDate = new Dialog(v.getContext());
                                dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogDate.setContentView(R.layout.dialog_date_picker);
                                dialogDate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogDate.show();
                                final Button btnOk = dialogDate.findViewById(R.id.btnOk);
                                Button btnCancel = dialogDate.findViewById(R.id.btnCancel);
                                final DatePicker datePicker = dialogDate.findViewById(R.id.datePicker);
                                // The earliest selectable date is one second before the helper's
                                // current time in its time zone, so days before today are not
                                // offered.
                                datePicker.setMinDate(generalHelper.getCurrentTimeInTimeZone() - 1000L);
                                btnOk.setTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
                                btnCancel.setTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // DatePicker months start at 0, hence the +1. Formatting
                                        // with "00" and parsing back to an int drops the padding
                                        // again, so day 5 with getMonth() 2 writes "5/3/" followed
                                        // by the year. The text is day/month/year with no zero
                                        // padding.
                                        int month = Integer.parseInt(
                                                new DecimalFormat("00").format(datePicker.getMonth() + 1));
                                        holder.etDateField.setText(datePicker.getDayOfMonth() + "/" + month + "/"
                                                + datePicker.getYear());

                                        dialogDate.dismiss();

                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogDate.dismiss();
                                    }
                                });

                            }
                        });

                        if (rspvModules.get(position).getDescription() != null && !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvDateFieldDescription.setVisibility(View.VISIBLE);
                            holder.tvDateFieldDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvDateFieldDescription.setVisibility(View.GONE);
                        }

                        putFieldView(edittextDateArray, holder.etDateField);
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_11_TIME)) {
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.VISIBLE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                        holder.etTimeField.setId(rspvModules.get(position).getId());
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.input_time_field.setHint(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.input_time_field.setHint(holder.input_time_field.getHint() + " *");
                            }
                        }
                        // The time field works like the date field: it is not focusable, and a tap
                        // opens a picker dialog that writes the text.
                        holder.etTimeField.setFocusable(false);
                        holder.etTimeField.setClickable(true);
                        holder.etTimeField.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog dialogTime = new Dialog(v.getContext());
                                dialogTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogTime.setContentView(R.layout.dialog_time_picker);
                                dialogTime.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialogTime.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogTime.show();
                                Button btnOk = dialogTime.findViewById(R.id.btnOk);
                                Button btnCancel = dialogTime.findViewById(R.id.btnCancel);
                                final TimePicker timePicker = dialogTime.findViewById(R.id.timePicker);
                                btnOk.setTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
                                btnCancel.setTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // getHour and getMinute exist from API 23. Older versions
                                        // use the deprecated getCurrentHour and getCurrentMinute.
                                        // Both parts are zero-padded, so hour 9 and minute 5 give
                                        // "09:05".
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            holder.etTimeField.setText(new DecimalFormat("00").format(timePicker.getHour()) + ":" + new DecimalFormat("00").format(timePicker.getMinute()));
                                        } else {
                                            holder.etTimeField.setText(new DecimalFormat("00").format(timePicker.getCurrentHour()) + ":" + new DecimalFormat("00").format(timePicker.getCurrentMinute()));
                                        }
                                        dialogTime.dismiss();

                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogTime.dismiss();
                                    }
                                });

                            }
                        });

                        if (rspvModules.get(position).getDescription() != null &&
                                !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvTimeFieldDescription.setVisibility(View.VISIBLE);
                            holder.tvTimeFieldDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvTimeFieldDescription.setVisibility(View.GONE);
                        }
                        putFieldView(edittextTimeArray, holder.etTimeField);
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_16_ADD)) {
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.VISIBLE);
                        holder.cardDropDownField.setVisibility(View.GONE);

                        if (rspvModules.get(position).getLabel() != null) {
                            holder.tvAddTitleLable.setVisibility(View.VISIBLE);
                            holder.tvAddTitleLable.setText(rspvModules.get(position).getLabel());
                        } else {
                            holder.tvAddTitleLable.setVisibility(View.GONE);
                        }

                        if (rspvModules.get(position).getDescription() != null &&
                                !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvAddFieldDescription.setVisibility(View.VISIBLE);
                            holder.tvAddFieldDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvAddFieldDescription.setVisibility(View.GONE);
                        }

                        // Country and state are chosen in CountryStateSelectionActivity rather
                        // than typed, so these fields are non-focusable and only clickable.
                        holder.etCountryField.setFocusable(false);
                        holder.etCountryField.setClickable(true);

                        holder.etStateField.setFocusable(false);
                        holder.etStateField.setClickable(true);

                        // Each tag joins a fixed prefix with the module id, which keeps the fields
                        // of two address modules apart. The tag is sent to the selection activity
                        // and matched again in selectedCountryOrState. Tags are set before the
                        // views are listed because putFieldView compares tags.
                        holder.etAddressField.setTag("add" + rspvModules.get(position).getId());
                        holder.etCountryField.setTag("country" + rspvModules.get(position).getId());
                        holder.etStateField.setTag("state" + rspvModules.get(position).getId());
                        holder.etCityField.setTag("city" + rspvModules.get(position).getId());
                        holder.etZipField.setTag("zip" + rspvModules.get(position).getId());

                        // Address EditTexts keep their layout ids, which every address row shares.
                        // The tag is what tells putFieldView which entries belong to the same
                        // module.
                        putFieldView(edittextAddArray, holder.etAddressField);
                        putFieldView(edittextCountryArray, holder.etCountryField);
                        putFieldView(edittextStateArray, holder.etStateField);
                        putFieldView(edittextCityArray, holder.etCityField);
                        putFieldView(edittextZipArray, holder.etZipField);

                        holder.etCountryField.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the current country text together with the tag, which must
                                // come back with the result so the value lands in this field.
                                Intent intent = new Intent(context, CountryStateSelectionActivity.class);
                                intent.putExtra("selectedFilter", "country");
                                intent.putExtra("selectedCountry", holder.etCountryField.getText().toString().trim());
                                intent.putExtra("selectedEdittextId", holder.etCountryField.getTag().toString().trim());
                                context.startActivity(intent);
                            }
                        });

                        holder.etStateField.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // State needs a chosen country first. Without one, a toast is
                                // shown in the first child of the activity's content view and no
                                // activity is started.
                                if (!holder.etCountryField.getText().toString().trim().equalsIgnoreCase("")) {
                                    Intent intent = new Intent(context, CountryStateSelectionActivity.class);
                                    intent.putExtra("selectedFilter", "state");
                                    intent.putExtra("selectedCountry", holder.etCountryField.getText().toString().trim());
                                    intent.putExtra("selectedState", holder.etStateField.getText().toString().trim());
                                    intent.putExtra("selectedEdittextId", holder.etStateField.getTag().toString().trim());
                                    context.startActivity(intent);
                                } else {
                                    ViewGroup rootViewRegisterView = ((ViewGroup) ((ViewGroup)
                                            context.findViewById(android.R.id.content)).getChildAt(0));
                                    generalHelper.showToastMessage(rootViewRegisterView,
                                            context.getResources().getString(R.string.select_country_msg));
                                }
                            }
                        });
                    } else if (rspvModules.get(position).getType().toString()
                            .equalsIgnoreCase(FORM_FIELD_TYPE_12_DROP)) {
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.VISIBLE);

                        // Drop-down fields show the label twice, as a title and as the hint. The
                        // required marker goes only on the hint.
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.tvDropDownTitle.setText(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getLabel() != null) {
                            holder.input_dropdown_field.setHint(rspvModules.get(position).getLabel());
                        }
                        if (rspvModules.get(position).getRequired() != null) {
                            if (rspvModules.get(position).getRequired()) {
                                holder.input_dropdown_field.setHint(holder.input_dropdown_field.getHint() + " *");
                            }
                        }

                        if (rspvModules.get(position).getDescription() != null && !rspvModules.get(position).getDescription().equalsIgnoreCase("")) {
                            holder.tvDropDownFieldDescription.setVisibility(View.VISIBLE);
                            holder.tvDropDownFieldDescription.setText(rspvModules.get(position).getDescription());
                        } else {
                            holder.tvDropDownFieldDescription.setVisibility(View.GONE);
                        }

                        // As with country and state, the value comes from
                        // CountryStateSelectionActivity, so the field is a click target rather
                        // than a text input.
                        holder.etDropDownField.setFocusable(false);
                        holder.etDropDownField.setClickable(true);

                        holder.etDropDownField.setTag("dropDown" + rspvModules.get(position).getId());

                        holder.etDropDownField.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A tap does nothing when the module has no properties or no
                                // options list.
                                if (rspvModules.get(position).getProperties() != null) {
                                    if (rspvModules.get(position).getProperties().getOptions() != null) {
                                        if (rspvModules.get(position).getProperties().getIncludeBlank() != null) {
                                            // The blank option is added once, on the first tap.
                                            if (rspvModules.get(position).getProperties().getIncludeBlank()
                                                    && (rspvModules.get(position).getProperties().getOptions().isEmpty()
                                                    || !Integer.valueOf(-1).equals(rspvModules.get(position).getProperties().getOptions().get(0).getId()))) {
                                                // The option with id -1 at index 0 is the marker the
                                                // condition above tests, which keeps the insert to a
                                                // single time. It goes into the module's own list,
                                                // so it also shows on later binds and later taps.
                                                Option blankOption = new Option();
                                                blankOption.setId(-1);
                                                blankOption.setName("None");
                                                rspvModules.get(position).getProperties().getOptions().add(0, blankOption);

                                            }
                                        }
                                        String formLabel = "";
                                        if (rspvModules.get(position).getLabel() != null) {
                                            formLabel = rspvModules.get(position).getLabel();
                                        }
                                        Intent intent = new Intent(context, CountryStateSelectionActivity.class);
                                        intent.putExtra("selectedFilter", "rsvpDropDown");
                                        intent.putExtra("selectedEdittextId", holder.etDropDownField.getTag().toString().trim());
                                        intent.putExtra("selectedRSVPFDropDown", holder.etDropDownField.getText().toString().trim());
                                        intent.putExtra("formLabel", formLabel);
                                        // The option list goes as a Serializable extra, along with
                                        // the tag, the current text, the label and the filter
                                        // "rsvpDropDown". selectedCountryOrState handles that same
                                        // filter string.
                                        intent.putExtra("dropDownOptions", (Serializable) rspvModules.get(position)
                                                .getProperties().getOptions());
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        });
                        putFieldView(edittextDropDownArray, holder.etDropDownField);
                    } else {
                        // Unknown types hide every card, which leaves at most the save button on
                        // the row.
                        holder.cardRadioField.setVisibility(View.GONE);
                        holder.cardTextField.setVisibility(View.GONE);
                        holder.cardPhoneField.setVisibility(View.GONE);
                        holder.btnSaveForm.setVisibility(View.GONE);
                        holder.cardCheckField.setVisibility(View.GONE);
                        holder.cardDateField.setVisibility(View.GONE);
                        holder.cardTimeField.setVisibility(View.GONE);
                        holder.carAddressField.setVisibility(View.GONE);
                        holder.cardDropDownField.setVisibility(View.GONE);
                    }

                    // The save button appears only on the last row. This runs after the type
                    // branches, which all hide it, so the last row shows the button whatever its
                    // field type.
                    if (position == (rspvModules.size() - 1)) {
                        holder.btnSaveForm.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnSaveForm.setVisibility(View.GONE);
                    }
                    // The listener is attached on every row, though only the last row shows the
                    // button. It reads the adapter-wide lists, so the output does not depend on
                    // which row set it.
                    holder.btnSaveForm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Text fields whose id is -1 are skipped. The others print their id
                            // and current text.
                            for (int i = 0; i < editTexts.size(); i++) {
                                if (editTexts.get(i).getId() != -1) {
                                    System.out.println("Data of Text field form RSVP ID - " + String.valueOf(editTexts.get(i).getId())
                                            + " Data - " + editTexts.get(i).getText());
                                }
                            }

                            // The group id is the module id. The checked button is looked up
                            // through the activity by its own id, which is an option id or the
                            // module id for "Other"; for "Other" the first view found is the group
                            // itself, so the result is kept as a plain view. Either way its id is
                            // the checked id. getCheckedRadioButtonId() returns -1 when nothing is
                            // checked, which finds no view and prints nothing.
                            for (int i = 0; i < radioGroups.size(); i++) {
                                int checkedId = radioGroups.get(i).getCheckedRadioButtonId();
                                View rButton = context.findViewById(checkedId);
                                if (rButton != null) {
                                    System.out.println("Data of Radio button form RSVP ID - "
                                            + String.valueOf(radioGroups.get(i).getId())
                                            + " Data - " + rButton.getId());
                                }
                            }

                            // Every "Other" radio answer box is printed, whether visible or not,
                            // with the module id as its id.
                            for (int i = 0; i < etRadioButtonOther.size(); i++) {
                                System.out.println("Data of Radio button form RSVP ID with other text- "
                                        + String.valueOf(etRadioButtonOther.get(i).getId())
                                        + " Data - " + etRadioButtonOther.get(i).getText());
                            }

                            // Date and time values are printed as the text the pickers wrote:
                            // day/month/year and HH:mm.
                            for (int i = 0; i < edittextDateArray.size(); i++) {
                                System.out.println("Data of Date form - " + String.valueOf(edittextDateArray.get(i).getId())
                                        + " Data - " + edittextDateArray.get(i).getText());
                            }

                            for (int i = 0; i < edittextTimeArray.size(); i++) {
                                System.out.println("Data of Time form - " + String.valueOf(edittextTimeArray.get(i).getId())
                                        + " Data - " + edittextTimeArray.get(i).getText());
                            }

                            // Only the street line is printed for addresses, with its layout id.
                            // The country, state, city and zip lists are not read here.
                            for (int i = 0; i < edittextAddArray.size(); i++) {
                                System.out.println("Data of Address form - " + String.valueOf(edittextAddArray.get(i).getId())
                                        + " Data - " + edittextAddArray.get(i).getText());
                            }
                            // Checkbox states are not printed, only the number of inner lists
                            // collected so far.
                            System.out.println("Something with checkbox size - " + checkBoxCompleteList.size());
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            System.out.println("Error exception = " + e.getMessage());
        }
    }

    /**
     * Position 0 is always ITEM. Otherwise the last position is LOADING only while isLoadingAdded
     * is set. With five modules and isLoadingAdded true, position 4 is LOADING. With a single
     * module, position 0 is both first and last and stays ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM : (position == rspvModules.size() - 1 && isLoadingAdded ? LOADING : ITEM);
    }

    @Override
    public int getItemCount() {
        // One row per module, with no extra row for loading. A LOADING row, when reported, takes
        // the last module's position.
        return rspvModules.size();
    }

    /**
     * Adds a field view to one of the adapter-wide lists after dropping any view listed for the
     * same field (same id and tag), which an earlier bind of the row or a recycled holder left
     * there. Paired lists stay in step, because both views of a pair carry the same id and tag.
     */
    private static <T extends View> void putFieldView(List<T> views, T view) {
        // Walks backward so that removing an entry does not shift the entries still to be checked.
        // Objects.equals treats two null tags as equal, which is how untagged views such as text
        // and date fields match each other.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getId() == view.getId() && Objects.equals(views.get(i).getTag(), view.getTag())) {
                views.remove(i);
            }
        }
        views.add(view);
    }

    /**
     * An inner class rather than a static one, because its constructor uses the adapter's context,
     * generalHelper, phoneCodeData and countryCode. Each holder looks up its views once, colours
     * them and wires their focus and spinner listeners; binding then only fills in values and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextInputLayout input_text_field;
        private TextInputLayout input_layout_phone;
        private TextInputLayout input_date_field;
        private TextInputLayout input_time_field;
        private EditText etTextField;
        private EditText etPhoneField;
        private EditText etDateField;
        private EditText etTimeField;
        private EditText etDropDownField;
        private RadioGroup radioGroup;
        private CardView cardTextField;
        private CardView cardRadioField;
        private CardView cardPhoneField;
        private CardView cardCheckField;
        private CardView cardDateField;
        private CardView cardTimeField;
        private CardView carAddressField;
        private CardView cardDropDownField;
        private Button btnSaveForm;
        private TextView tvRadioButtonLabel;
        private TextView tvCheckboxLabel;
        private TextView tvAddTitleLable;
        private TextView tvDropDownTitle;
        private View viewTextFieldActive, viewTextFieldInActive;
        private View viewPhnInactive, viewPhnActive;
        private View viewDateFieldInActive, viewDateFieldActive;
        private View viewTimeFieldInActive, viewTimeFieldActive;
        private View viewDropDownFieldActive, viewDropDownFieldInActive;
        private TextInputLayout input_address_field, input_country_field, input_city_field;
        private TextInputLayout input_state_field, input_zip_field, input_dropdown_field;
        private EditText etAddressField, etCountryField, etStateField, etCityField, etZipField;
        private View viewAddressFieldActive, viewAddressFieldInActive;
        private View viewCountryFieldActive, viewCountryFieldInActive;
        private View viewStateFieldActive, viewStateFieldInActive;
        private View viewCityFieldActive, viewCityFieldInActive;
        private View viewZipFieldActive, viewZipFieldInActive;
        private TextView tvTextFieldDescription, tvPhoneNumberDescription, tRadioDescription;
        private TextView tvCheckBoxDescription, tvDateFieldDescription, tvTimeFieldDescription;
        private TextView tvAddFieldDescription, tvDropDownFieldDescription;
        private LinearLayout linearCheckBoxContainer;
        private Spinner spinnerPhoneCode;


        @SuppressLint("ClickableViewAccessibility")
        public MyViewHolder(View itemView, int flag) {
            super(itemView);
            input_text_field = itemView.findViewById(R.id.input_text_field);
            input_layout_phone = itemView.findViewById(R.id.input_layout_phone);
            input_date_field = itemView.findViewById(R.id.input_date_field);
            input_time_field = itemView.findViewById(R.id.input_time_field);
            etTextField = itemView.findViewById(R.id.etTextField);
            etPhoneField = itemView.findViewById(R.id.etPhoneField);
            etDateField = itemView.findViewById(R.id.etDateField);
            etTimeField = itemView.findViewById(R.id.etTimeField);
            etDropDownField = itemView.findViewById(R.id.etDropDownField);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            cardTextField = itemView.findViewById(R.id.cardTextField);
            cardRadioField = itemView.findViewById(R.id.cardRadioField);
            cardPhoneField = itemView.findViewById(R.id.cardPhoneField);
            cardCheckField = itemView.findViewById(R.id.cardCheckField);
            cardDateField = itemView.findViewById(R.id.cardDateField);
            cardTimeField = itemView.findViewById(R.id.cardTimeField);
            carAddressField = itemView.findViewById(R.id.carAddressField);
            cardDropDownField = itemView.findViewById(R.id.cardDropDownField);
            btnSaveForm = itemView.findViewById(R.id.btnSaveForm);
            tvRadioButtonLabel = itemView.findViewById(R.id.tvRadioButtonLabel);
            tvCheckboxLabel = itemView.findViewById(R.id.tvCheckboxLabel);
            tvAddTitleLable = itemView.findViewById(R.id.tvAddTitleLable);
            tvDropDownTitle = itemView.findViewById(R.id.tvDropDownTitle);
            viewTextFieldActive = itemView.findViewById(R.id.viewTextFieldActive);
            viewTextFieldInActive = itemView.findViewById(R.id.viewTextFieldInActive);
            viewPhnInactive = itemView.findViewById(R.id.viewPhnInactive);
            viewPhnActive = itemView.findViewById(R.id.viewPhnActive);
            viewDateFieldInActive = itemView.findViewById(R.id.viewDateFieldInActive);
            viewDateFieldActive = itemView.findViewById(R.id.viewDateFieldActive);
            viewTimeFieldInActive = itemView.findViewById(R.id.viewTimeFieldInActive);
            viewTimeFieldActive = itemView.findViewById(R.id.viewTimeFieldActive);
            viewDropDownFieldActive = itemView.findViewById(R.id.viewDropDownFieldActive);
            viewDropDownFieldInActive = itemView.findViewById(R.id.viewDropDownFieldInActive);
            input_address_field = itemView.findViewById(R.id.input_address_field);
            input_country_field = itemView.findViewById(R.id.input_country_field);
            input_city_field = itemView.findViewById(R.id.input_city_field);
            input_state_field = itemView.findViewById(R.id.input_state_field);
            input_zip_field = itemView.findViewById(R.id.input_zip_field);
            input_dropdown_field = itemView.findViewById(R.id.input_dropdown_field);
            etAddressField = itemView.findViewById(R.id.etAddressField);
            etCountryField = itemView.findViewById(R.id.etCountryField);
            etStateField = itemView.findViewById(R.id.etStateField);
            etCityField = itemView.findViewById(R.id.etCityField);
            etZipField = itemView.findViewById(R.id.etZipField);
            viewAddressFieldActive = itemView.findViewById(R.id.viewAddressFieldActive);
            viewAddressFieldInActive = itemView.findViewById(R.id.viewAddressFieldInActive);
            viewCountryFieldActive = itemView.findViewById(R.id.viewCountryFieldActive);
            viewCountryFieldInActive = itemView.findViewById(R.id.viewCountryFieldInActive);
            viewStateFieldActive = itemView.findViewById(R.id.viewStateFieldActive);
            viewStateFieldInActive = itemView.findViewById(R.id.viewStateFieldInActive);
            viewCityFieldActive = itemView.findViewById(R.id.viewCityFieldActive);
            viewCityFieldInActive = itemView.findViewById(R.id.viewCityFieldInActive);
            viewZipFieldActive = itemView.findViewById(R.id.viewZipFieldActive);
            viewZipFieldInActive = itemView.findViewById(R.id.viewZipFieldInActive);
            tvTextFieldDescription = itemView.findViewById(R.id.tvTextFieldDescription);
            tvPhoneNumberDescription = itemView.findViewById(R.id.tvPhoneNumberDescription);
            tRadioDescription = itemView.findViewById(R.id.tRadioDescription);
            tvCheckBoxDescription = itemView.findViewById(R.id.tvCheckBoxDescription);
            tvDateFieldDescription = itemView.findViewById(R.id.tvDateFieldDescription);
            tvTimeFieldDescription = itemView.findViewById(R.id.tvTimeFieldDescription);
            tvAddFieldDescription = itemView.findViewById(R.id.tvAddFieldDescription);
            tvDropDownFieldDescription = itemView.findViewById(R.id.tvDropDownFieldDescription);
            linearCheckBoxContainer = itemView.findViewById(R.id.linearCheckBoxContainer);
            spinnerPhoneCode = itemView.findViewById(R.id.spinnerPhoneCode);

            // The event colour is read from preferences and parsed again for each view. It goes on
            // the save button background, the active underline views, hint text, cursors and
            // TextInputLayout colours.
            btnSaveForm.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewTextFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewPhnActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewDateFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewTimeFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewAddressFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewCountryFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewCityFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewStateFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewZipFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            viewDropDownFieldActive.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etTextField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etPhoneField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etDateField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etTimeField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etAddressField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etCountryField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etStateField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etCityField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etZipField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            etDropDownField.setHintTextColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etTextField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etPhoneField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etDateField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etTimeField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etAddressField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etCountryField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etStateField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etCityField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etZipField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setCursorDrawableColor(etDropDownField, Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)));
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_text_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_layout_phone);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_date_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_time_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_address_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_country_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_state_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_city_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_zip_field);
            generalHelper.setInputTextLayoutColor(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)), input_dropdown_field);

            // Each input has an active and an inactive underline view. Gaining focus hides the
            // inactive one and shows and animates the active one; losing focus does the reverse.
            // Every field below repeats this pattern.
            if (etTextField != null) {
                etTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The scale_text animation is loaded fresh on each focus change and
                        // started on whichever underline becomes visible.
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewTextFieldInActive.setVisibility(View.GONE);
                            viewTextFieldActive.setVisibility(View.VISIBLE);
                            viewTextFieldActive.startAnimation(animation);
                        } else {
                            viewTextFieldInActive.setVisibility(View.VISIBLE);
                            viewTextFieldActive.setVisibility(View.GONE);
                            viewTextFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etPhoneField != null) {
                etPhoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewPhnInactive.setVisibility(View.GONE);
                            viewPhnActive.setVisibility(View.VISIBLE);
                            viewPhnActive.startAnimation(animation);
                        } else {
                            viewPhnInactive.setVisibility(View.VISIBLE);
                            viewPhnActive.setVisibility(View.GONE);
                            viewPhnInactive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etDateField != null) {
                etDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewDateFieldInActive.setVisibility(View.GONE);
                            viewDateFieldActive.setVisibility(View.VISIBLE);
                            viewDateFieldActive.startAnimation(animation);
                        } else {
                            viewDateFieldInActive.setVisibility(View.VISIBLE);
                            viewDateFieldActive.setVisibility(View.GONE);
                            viewDateFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etTimeField != null) {
                etTimeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewTimeFieldInActive.setVisibility(View.GONE);
                            viewTimeFieldActive.setVisibility(View.VISIBLE);
                            viewTimeFieldActive.startAnimation(animation);
                        } else {
                            viewTimeFieldInActive.setVisibility(View.VISIBLE);
                            viewTimeFieldActive.setVisibility(View.GONE);
                            viewTimeFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etAddressField != null) {
                etAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewAddressFieldInActive.setVisibility(View.GONE);
                            viewAddressFieldActive.setVisibility(View.VISIBLE);
                            viewAddressFieldActive.startAnimation(animation);
                        } else {
                            viewAddressFieldInActive.setVisibility(View.VISIBLE);
                            viewAddressFieldActive.setVisibility(View.GONE);
                            viewAddressFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etCountryField != null) {
                etCountryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewCountryFieldInActive.setVisibility(View.GONE);
                            viewCountryFieldActive.setVisibility(View.VISIBLE);
                            viewCountryFieldActive.startAnimation(animation);
                        } else {
                            viewCountryFieldInActive.setVisibility(View.VISIBLE);
                            viewCountryFieldActive.setVisibility(View.GONE);
                            viewCountryFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etStateField != null) {
                etStateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewStateFieldInActive.setVisibility(View.GONE);
                            viewStateFieldActive.setVisibility(View.VISIBLE);
                            viewStateFieldActive.startAnimation(animation);
                        } else {
                            viewStateFieldInActive.setVisibility(View.VISIBLE);
                            viewStateFieldActive.setVisibility(View.GONE);
                            viewStateFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etCityField != null) {
                etCityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewCityFieldInActive.setVisibility(View.GONE);
                            viewCityFieldActive.setVisibility(View.VISIBLE);
                            viewCityFieldActive.startAnimation(animation);
                        } else {
                            viewCityFieldInActive.setVisibility(View.VISIBLE);
                            viewCityFieldActive.setVisibility(View.GONE);
                            viewCityFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etZipField != null) {
                etZipField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewZipFieldInActive.setVisibility(View.GONE);
                            viewZipFieldActive.setVisibility(View.VISIBLE);
                            viewZipFieldActive.startAnimation(animation);
                        } else {
                            viewZipFieldInActive.setVisibility(View.VISIBLE);
                            viewZipFieldActive.setVisibility(View.GONE);
                            viewZipFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            if (etDropDownField != null) {
                etDropDownField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.scale_text);
                        if (hasFocus) {
                            viewDropDownFieldInActive.setVisibility(View.GONE);
                            viewDropDownFieldActive.setVisibility(View.VISIBLE);
                            viewDropDownFieldActive.startAnimation(animation);
                        } else {
                            viewDropDownFieldInActive.setVisibility(View.VISIBLE);
                            viewDropDownFieldActive.setVisibility(View.GONE);
                            viewDropDownFieldInActive.startAnimation(animation);
                        }
                    }
                });
            }

            // populateSpinner gets an empty country here. The only possible preselection is then
            // an entry whose name or dial code is empty; otherwise the spinner opens on the "Code"
            // placeholder.
            if (spinnerPhoneCode != null) {
                populateSpinner("", spinnerPhoneCode);
                spinnerPhoneCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        try {
                            // The code label is looked up in the spinner that was used. A
                            // missing view or a bad index is swallowed by the empty catch, and
                            // countryCode keeps its previous value.
                            TextView tvCountryCode = parent.findViewById(R.id.tvCountryCodeItem);
                            // Entries are built as dial code, a space, then the name, so the first
                            // space-separated token is the dial code. pos counts the "Code"
                            // placeholder at index 0, and phoneCodeData has the placeholder at
                            // index 0 as well.
                            String[] countryArray = phoneCodeData.get(pos).split(" ");
                            countryCode = countryArray[0];
                            tvCountryCode.setText(countryCode);
                            generalHelper.printLog("Countrycode", countryCode);
                        } catch (Exception ex) {

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

    /**
     * Rebuilds phoneCodeData from the asset for this spinner and picks a starting entry: first the
     * "Code" placeholder, then the entry found by dial code or by name, if there is one.
     */
    public void populateSpinner(String country, Spinner spinnerPhoneCode) {
        posSpinnerDefault = -1;
        ArrayList<String> codeList = getCountryCode(country);
        phoneCodeData = new ArrayList<>();
        phoneCodeData.addAll(codeList);
        for (int i = 0; i < phoneCodeData.size(); i++) {
            // Compares the dial-code token, not the name, with the country argument. The first
            // match wins and replaces any index getCountryCode found by name.
            if (phoneCodeData.get(i).split(" ")[0].equalsIgnoreCase(country)) {
                posSpinnerDefault = i;
                break;
            }
        }
        // The placeholder is inserted after the search, at index 0, so it is the spinner's first
        // item and pos 0 in the selection listener.
        phoneCodeData.add(0, "Code");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_layout, phoneCodeData);
        spinnerPhoneCode.setAdapter(dataAdapter);
        // The placeholder is selected first, and the found index replaces it only when one exists.
        spinnerPhoneCode.setSelection(dataAdapter.getPosition("Code"));
        if (posSpinnerDefault > -1) {
            spinnerPhoneCode.setSelection(posSpinnerDefault);
        }
    }

    /**
     * Returns one "dial_code name" string per array element, in asset order, and reads a missing
     * key as an empty string. On a parse error it keeps the entries built so far and prints the
     * stack trace. When the asset can't be read it returns an empty list.
     */
    public ArrayList<String> getCountryCode(String country) {
        ArrayList<String> countryCodeList = new ArrayList<>();
        String json = loadJSONFromAsset();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonCountryObject = jsonArray.getJSONObject(i);
                    String dial_code = "";
                    String countryName = "";
                    if (jsonCountryObject.has("dial_code")) {
                        dial_code = jsonCountryObject.getString("dial_code");
                    }
                    if (jsonCountryObject.has("name")) {
                        countryName = jsonCountryObject.getString("name");
                    }

                    // The name match ignores case, and a later match overwrites an earlier one.
                    // The index counts elements before any placeholder is inserted.
                    if (countryName.equalsIgnoreCase(country.toLowerCase())) {
                        posSpinnerDefault = i;
                    }

                    // This local variable shadows the countryCode field, so the field is not
                    // changed here.
                    String countryCode = dial_code + " " + countryName;
                    if (!countryCode.isEmpty()) {
                        countryCodeList.add(countryCode);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Log.e("RSVP adap", "Country Code Array size : " + countryCodeList.size());
        return countryCodeList;
    }

    /**
     * Reads the whole country_code.json asset into one buffer sized by available(), with a single
     * read call, and decodes it as UTF-8. An IOException returns null, which getCountryCode turns
     * into an empty list.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("country_code.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Takes the filter and tag in the same form the click handlers put into the Intent. The
     * filter, "country", "state" or "rsvpDropDown" compared without regard to case, picks the
     * list. Every listed view whose tag equals the given tag exactly gets the selected text. An
     * unknown filter or an unmatched tag changes nothing.
     */
    @Override
    public void selectedCountryOrState(String filter, String selectedCountryOrState, String edittext_tag_id) {
        if (filter.equalsIgnoreCase("country")) {
            for (int i = 0; i < edittextCountryArray.size(); i++) {
                // getTag() is not null here, because binding tags each country, state and
                // drop-down view before listing it. Street, city and zip views are never updated
                // through this callback.
                if (edittextCountryArray.get(i).getTag().toString().equals(edittext_tag_id)) {
                    edittextCountryArray.get(i).setText(selectedCountryOrState);
                }
            }
        } else if (filter.equalsIgnoreCase("state")) {
            for (int i = 0; i < edittextStateArray.size(); i++) {
                if (edittextStateArray.get(i).getTag().toString().equals(edittext_tag_id)) {
                    edittextStateArray.get(i).setText(selectedCountryOrState);
                }
            }
        } else if (filter.equalsIgnoreCase("rsvpDropDown")) {
            for (int i = 0; i < edittextDropDownArray.size(); i++) {
                if (edittextDropDownArray.get(i).getTag().toString().equals(edittext_tag_id)) {
                    edittextDropDownArray.get(i).setText(selectedCountryOrState);
                }
            }
        }
    }
}
