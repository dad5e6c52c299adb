/*
 * Turns the "type" string of one JSON field description into a new form part. FormBuilder resolves
 * the string with PartType.valueOf and calls create with the form, the body layout and the whole
 * description, so the constant names are the type vocabulary accepted in form JSON. Each constant
 * overrides create with one constructor call that passes all three arguments through unchanged,
 * and none inspects or alters the options itself. A type string with no matching constant makes
 * valueOf throw IllegalArgumentException, which stops the form from being built.
 */
package com.jalriro.page.form;

import android.view.ViewGroup;

import com.jalriro.page.form.part.AddressField;
import com.jalriro.page.form.part.AgeField;
import com.jalriro.page.form.part.AutocompleteField;
import com.jalriro.page.form.part.ButtonsField;
import com.jalriro.page.form.part.CallbackField;
import com.jalriro.page.form.part.CallbackOptionField;
import com.jalriro.page.form.part.CardsField;
import com.jalriro.page.form.part.ChequeField;
import com.jalriro.page.form.part.ContactsEmailField;
import com.jalriro.page.form.part.DateField;
import com.jalriro.page.form.part.DateTimeField;
import com.jalriro.page.form.part.DateTimeLocalizedField;
import com.jalriro.page.form.part.DurationField;
import com.jalriro.page.form.part.EmailField;
import com.jalriro.page.form.part.FormPart;
import com.jalriro.page.form.part.Header;
import com.jalriro.page.form.part.HermesMarkup;
import com.jalriro.page.form.part.HermesNumberField;
import com.jalriro.page.form.part.HermesOptionField;
import com.jalriro.page.form.part.HermesSeparator;
import com.jalriro.page.form.part.HermesTimeField;
import com.jalriro.page.form.part.LengthField;
import com.jalriro.page.form.part.LinkifiedTextArea;
import com.jalriro.page.form.part.MoneyField;
import com.jalriro.page.form.part.NumberField;
import com.jalriro.page.form.part.OptionField;
import com.jalriro.page.form.part.PasswordField;
import com.jalriro.page.form.part.PercentField;
import com.jalriro.page.form.part.PhoneNumberField;
import com.jalriro.page.form.part.PictureField;
import com.jalriro.page.form.part.TableField;
import com.jalriro.page.form.part.TaxedUnitaryPriceField;
import com.jalriro.page.form.part.TextAreaField;
import com.jalriro.page.form.part.TrimmedTextField;
import com.jalriro.page.form.part.TwoLineTableField;
import com.jalriro.page.form.part.TypeaheadField;
import com.jalriro.page.form.part.UnitField;
import com.jalriro.page.form.part.UnitaryPriceField;

import org.json.JSONObject;

/**
 * Package-private, so only classes in com.jalriro.page.form, such as FormBuilder, can look up or
 * create parts through it.
 */
enum PartType {
    /**
     * valueOf matches names exactly and case-sensitively, so "age" resolves while "Age" or "AGE"
     * throws; renaming any constant breaks every form description that still uses the old string.
     */
    age {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            // The part is built with the body as its root, but FormBuilder afterwards removes
            // part.getRoot() from whatever parent it has and appends it to the body, so the
            // visible order follows the fields array.
            return new AgeField(form, root, options);
        }
    },
    /**
     * When an entry has "key" or "composite_key", FormBuilder casts the created part to Field, so
     * any type used that way must return a Field subclass or a ClassCastException follows.
     */
    autocomplete {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new AutocompleteField(form, root, options);
        }
    },
    /**
     * For a composite_key entry FormBuilder maps every listed key to the one part created here and
     * later calls getValue(key) with each of those keys when serializing, so one instance answers
     * for several keys.
     */
    address {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new AddressField(form, root, options);
        }
    },
    buttons {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new ButtonsField(form, root, options);
        }
    },
    callback {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new CallbackField(form, root, options);
        }
    },
    callback_option {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new CallbackOptionField(form, root, options);
        }
    },
    cards {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new CardsField(form, root, options);
        }
    },
    cheque {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new ChequeField(form, root, options);
        }
    },
    date {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new DateField(form, root, options);
        }
    },
    datetime {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new DateTimeField(form, root, options);
        }
    },
    /**
     * Declaration order is not alphabetical, but lookup goes by name, so moving a constant does
     * not change how any type string resolves.
     */
    option {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new OptionField(form, root, options);
        }
    },
    duration {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new DurationField(form, root, options);
        }
    },
    email {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new EmailField(form, root, options);
        }
    },
    /**
     * An entry with neither key nor composite_key is still created through create and added to the
     * body, but it is never stored in FormBuilder's map, so serialize and dispose skip it.
     */
    header {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new Header(form, root, options);
        }
    },
    hermes_markup {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new HermesMarkup(form, root, options);
        }
    },
    hermes_number {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new HermesNumberField(form, root, options);
        }
    },
    hermes_option {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new HermesOptionField(form, root, options);
        }
    },
    hermes_separator {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new HermesSeparator(form, root, options);
        }
    },
    hermes_time {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new HermesTimeField(form, root, options);
        }
    },
    /**
     * Type string and class name differ here: "hermes_two_line_table" builds a TwoLineTableField,
     * so trace a type by the constant name, not the class name.
     */
    hermes_two_line_table {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new TwoLineTableField(form, root, options);
        }
    },
    length {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new LengthField(form, root, options);
        }
    },
    linkified_textarea {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new LinkifiedTextArea(form, root, options);
        }
    },
    money {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new MoneyField(form, root, options);
        }
    },
    number {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new NumberField(form, root, options);
        }
    },
    password {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new PasswordField(form, root, options);
        }
    },
    percent {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new PercentField(form, root, options);
        }
    },
    phonenumber {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new PhoneNumberField(form, root, options);
        }
    },
    picture {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new PictureField(form, root, options);
        }
    },
    table {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new TableField(form, root, options);
        }
    },
    taxed_unitary_price {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new TaxedUnitaryPriceField(form, root, options);
        }
    },
    /**
     * "text" is served by TrimmedTextField; no constant here maps to a class named TextField.
     */
    text {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new TrimmedTextField(form, root, options);
        }
    },
    textarea {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new TextAreaField(form, root, options);
        }
    },
    typeahead {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new TypeaheadField(form, root, options);
        }
    },
    unitary_price {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new UnitaryPriceField(form, root, options);
        }
    },
    unit {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new UnitField(form, root, options);
        }
    },
    /**
     * "localized_datetime" and "datetime" are separate types building DateTimeLocalizedField and
     * DateTimeField, so the JSON must name the one it wants.
     */
    localized_datetime {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            return new DateTimeLocalizedField(form, root, options);
        }
    },
    /**
     * "contact_email" builds ContactsEmailField and is distinct from "email"; the type string is
     * singular while the class name is plural.
     */
    contact_email {
        @Override
        public FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options) {
            // For an entry whose key, or first composite key, is already mapped, FormBuilder
            // reuses the stored part instead of calling create, so constructors are not rerun when
            // the fields or body are set again.
            return new ContactsEmailField(form, root, options);
        }
    };

    /**
     * Dispatches creation of sub-classed FormPart components.
     */
    public abstract FormPart create(FormFragmentInterface form, ViewGroup root, JSONObject options);
}
