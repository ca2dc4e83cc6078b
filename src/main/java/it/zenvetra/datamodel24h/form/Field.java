/*
 * Holds one form field definition as plain properties; castToDetailedField turns this generic
 * record into the subclass for its type by copying every property into a fresh instance. The enums
 * list the field kinds, layout orientations, alignments, image shapes and input kinds, and
 * InputType also maps to Android EditText flags. getFieldValue reports the field as a one-key JSON
 * object keyed by id, which FieldSet merges across its children. getView here only records the
 * listener and returns null. equals and hashCode compare the stored properties.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.datamodel24h.DoAction;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Definizione di un campo del form.
 *
 */
public class Field implements FieldInterface, Serializable{
    private static final long serialVersionUID = 6181908287588204115L;
    public Field(){
        super();
    }
    /**
     * Each constant selects one subclass in castToDetailedField; image and takepicture both become
     * FImage, so those two differ only by the type value copied across.
     */
    public enum Type{
        fieldset,
        text,
        checkbox,
        hidden,
        password,
        select,
        button,
        date,
        time,
        choicebutton,
        textarea,
        htmlarea,
        textlabel,
        facebookbutton,
        image,
        qrcode,
        sign,
        takepicture
    }
    public enum Orientation {
        horizontal,
        vertical
    }
    public enum Alignment{
        center,
        left,
        right
    }
    public enum Transformation{
        square,
        rect_v,
        rect_h,
        circle
    }
    private Type type;
    /**
     * Field identifier, read through getId; it becomes the key of the object from getFieldValue
     * and is matched against resume ids in FieldSet.setValue.
     */
    private String id_2;
    private String image;
    private Orientation orientation;
    private Alignment alignment;
    private Transformation transformation;
    private int height;
    /**
     * Child definitions, used by fieldsets; FieldSet.getCastedFields converts each entry once into
     * its detailed subclass and caches the result.
     */
    private ArrayList<Field> fields;
    private String label;
    /**
     * Public, so it can be written directly as well as through setValue(String); getFieldValue
     * sends this raw text back under the id.
     */
    public String value;
    /**
     * Kept as an int where only 1 counts as enabled, so the default 0 leaves a field disabled
     * until set.
     */
    private int enabled;
    private String labelColor;
    private ArrayList<Item> items;
    private DoAction doAction;
    private String description;
    private DoAction link;
    private String format;
    private String textLinkColor;
    private String numberOfLines;
    private InputType inputType;
    private String backgroundColor;
    private String textColor;
    private String hint;
    private String borderColor;
    private Integer maxlength;
    private DoAction onDonePressed;
    private Alignment imageAlignment;

    /**
     * Returns null; FieldSet overrides the two-argument form rather than this one.
     */
    public View getView(){
        return null;
    }

    /**
     * Only stores the listener in mFormResultListener and returns null; FieldSet calls this
     * through super before building its ViewForm, passing itself when no listener was given.
     */
    public View getView(Context context,  FormResultListener listener){
        mFormResultListener = listener;
        return null;
    }

    /**
     * Wraps the value in a one-key object, for example id "age" with value "30" gives
     * {"age":"30"}. With org.json a null value adds no key, so the result is {}, which
     * FieldSet.getFieldValue skips because it is 2 characters long.
     */
    public JSONObject getFieldValue() throws JSONException{
        JSONObject fieldValue = new JSONObject();
        fieldValue.put(getId(), getValue());
        return fieldValue;
    }

    /**
     * Leaves the value untouched in Field; FieldSet overrides it to spread an FFieldResumes over
     * its children. A String argument whose static type is String goes to setValue(String)
     * instead, because Java picks overloads at compile time.
     */
    public void setValue(Object value){
    }

    public void setView(View view){}


    private FormResultListener mFormResultListener;
    /**
     * Enclosing group, set from outside through setParentField; it stays null until then.
     */
    private FieldSet mParentField;

    public String getId(){
        return id_2;
    }

    public FieldSet getParentField(){
        return mParentField;
    }
    public void setParentField(FieldSet parentField){
        mParentField = parentField;
    }
    public void setId(String id) {
        this.id_2 = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNumberOfLines() {
        return numberOfLines;
    }

    public void setNumberOfLines(String numberOfLines) {
        this.numberOfLines = numberOfLines;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormat(){
        return format;
    }

    public void setFormat(String f){
        format = f;
    }

    /**
     * For example enabled 2 or -1 reads as false; initProps copies 1 or 0 from this result, so a
     * copied field only ever holds one of those two numbers.
     */
    public boolean isEnabled() {
        return enabled == 1;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public DoAction getLink() {
        return link;
    }

    public void setLink(DoAction link) {
        this.link = link;
    }

    public String getTextLinkColor() {
        return textLinkColor;
    }

    public void setTextLinkColor(String textLinkColor) {
        this.textLinkColor = textLinkColor;
    }

    public ArrayList<Item> getItems(){
        return items;
    }

    public void setItems(ArrayList<Item> items){
        this.items = items;
    }

    public DoAction getDoAction() {
        return doAction;
    }

    public void setDoAction(DoAction doAction) {
        this.doAction = doAction;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getBackgroundColor(){
        return backgroundColor;
    }
    public String getTextColor(){
        return textColor;
    }

    public String getLabelColor(){
        return labelColor;
    }

    public void setLabelColor(String labelColor){
        this.labelColor = labelColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBackgroundColor(String backgroundColor){
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(String textColor){
        this.textColor = textColor;
    }

    public InputType getInputType(){
        return inputType;
    }

    public void setInputType(InputType inputType){
        this.inputType = inputType;
    }

    public Integer getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(Integer maxlength) {
        this.maxlength = maxlength;
    }

    public DoAction getOnDonePressed() {
        return onDonePressed;
    }

    public void setOnDonePressed(DoAction onDonePressed) {
        this.onDonePressed = onDonePressed;
    }

    public Alignment getImageAlignment() {
        return imageAlignment;
    }

    public void setImageAlignment(Alignment imageAlignment) {
        this.imageAlignment = imageAlignment;
    }

    /**
     * Tipi di input.
     * password mostrerà una view con l'input con il testo nascosto
     * string tutto il testo è permesso
     * integer solo gli interi sono permessi
     * decimal solo int e numeri decimali sono permessi
     * mail indirizzo e-mail
     */
    public enum InputType{
        string,
        mail,
        password,
        integer,
        decimal;

        /**
         * Maps the form input type to the Android EditText input type flags. Decimal combines the
         * number class with the decimal flag, so it allows digits and one decimal point. Mail and
         * password are variations of the text class.
         */
        public static int getInputType(InputType type){
            // string and any other case share the plain text class; a null argument throws
            // NullPointerException at the switch.
            switch (type){
                case string:
                default:
                    return android.text.InputType.TYPE_CLASS_TEXT;
                case mail:
                    return android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                case password:
                    return android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
                case integer:
                    return android.text.InputType.TYPE_CLASS_NUMBER;
                case decimal:
                    return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        }
    }

    /**
     * Compares every listed property with null handling: two nulls match, a null and a non-null do
     * not, and enums compare by identity. fields and items are compared element by element through
     * ArrayList.equals, so nested child definitions are compared recursively. image,
     * imageAlignment, the parent and the listener take no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Field field = (Field) o;

        if (enabled != field.enabled) return false;
        if (height != field.height) return false;
        if (alignment != field.alignment) return false;
        if (transformation != field.transformation) return false;
        if (inputType != field.inputType) return false;
        if (backgroundColor != null ? !backgroundColor.equals(field.backgroundColor) : field.backgroundColor != null)
            return false;
        if (description != null ? !description.equals(field.description) : field.description != null)
            return false;
        if (doAction != null ? !doAction.equals(field.doAction) : field.doAction != null)
            return false;
        if (link != null ? !link.equals(field.link) : field.link != null) return false;
        if (onDonePressed != null ? !onDonePressed.equals(field.onDonePressed) : field.onDonePressed != null)
            return false;
        if (textLinkColor != null ? !textLinkColor.equals(field.textLinkColor) : field.textLinkColor != null)
            return false;
        if (fields != null ? !fields.equals(field.fields) : field.fields != null) return false;
        if (format != null ? !format.equals(field.format) : field.format != null) return false;
        if (hint != null ? !hint.equals(field.hint) : field.hint != null) return false;
        if (id_2 != null ? !id_2.equals(field.id_2) : field.id_2 != null) return false;
        if (items != null ? !items.equals(field.items) : field.items != null) return false;
        if (label != null ? !label.equals(field.label) : field.label != null) return false;
        if (numberOfLines != null ? !numberOfLines.equals(field.numberOfLines) : field.numberOfLines != null)
            return false;
        if (orientation != field.orientation) return false;
        if (borderColor != null ? !borderColor.equals(field.borderColor) : field.borderColor != null)
            return false;
        if (labelColor != null ? !labelColor.equals(field.labelColor) : field.labelColor != null)
            return false;
        if (textColor != null ? !textColor.equals(field.textColor) : field.textColor != null)
            return false;
        if (type != field.type) return false;
        if (value != null ? !value.equals(field.value) : field.value != null) return false;
        // Returns true only when maxlength also matches, with two nulls counting as equal.
        return !(maxlength != null ? !maxlength.equals(field.maxlength) : field.maxlength != null);

    }

    /**
     * Combines the same properties as equals except transformation, each step multiplying by 31
     * and adding the next hash, with 0 for null, so fields equal under equals get equal hashes.
     * Since value is included, changing it while the field is a HashMap key or HashSet member
     * moves it to another bucket.
     */
    @Override
    public int hashCode() {
        int result = id_2 != null ? id_2.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
        result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
        result = 31 * result + (inputType != null ? inputType.hashCode() : 0);
        result = 31 * result + (fields != null ? fields.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + enabled;
        result = 31 * result + height;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        result = 31 * result + (doAction != null ? doAction.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + (numberOfLines != null ? numberOfLines.hashCode() : 0);
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);
        result = 31 * result + (labelColor != null ? labelColor.hashCode() : 0);
        result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (onDonePressed != null ? onDonePressed.hashCode() : 0);
        result = 31 * result + (textLinkColor != null ? textLinkColor.hashCode() : 0);
        result = 31 * result + (maxlength != null ? maxlength.hashCode() : 0);
        return result;
    }

    /**
     * Builds a new instance of the subclass for the argument's type and copies its properties into
     * it; the receiver's own state is not read. The cast to T is unchecked, so asking for the
     * wrong subclass fails with ClassCastException at the caller's assignment. For example a
     * definition of type date comes back as an FTextDate with the same id, label and value.
     */
    public <T extends Field> T castToDetailedField(Field f){
        Field field = null;
        // A null type throws a NullPointerException here. An htmlarea is built as a text area.
        switch (f.getType()) {
            case fieldset:
                field = new FieldSet();
                break;
            case text:
                field = new FText();
                break;
            case checkbox:
                field = new FCheckBox();
                break;
            case hidden:
                field = new FHidden();
                break;
            case password:
                field = new FPassword();
                break;
            case facebookbutton:
                field = new FButtonFacebook();
                break;
            case select:
                field = new FSelect();
                break;
            case button:
                field = new FButton();
                break;
            case choicebutton:
                field = new FChoiceButton();
                break;
            case date:
                field = new FTextDate();
                break;
            case time:
                field = new FTextTime();
                break;
            case textarea:
            case htmlarea:
                field = new FTextArea();
                break;
            case textlabel:
                field = new FTextLabel();
                break;
            case qrcode:
                field = new FQrCode();
                break;
            case image:
            case takepicture:
                field = new FImage();
                break;
            case sign:
                field = new FSignArea();
                break;
        }
        // Every Type constant has a case above, so field is non-null whenever the type is
        // non-null.
        initProps(f, field);
        return (T) field;
    }

    /**
     * Copies each property through the setters. With Field's setters the lists, items and DoAction
     * objects are assigned by reference, so the copy and the definition share them and a change to
     * one list shows in both. The parent and the listener are not copied.
     */
    private void initProps(Field from, Field to) {
        to.setId(from.getId());
        to.setType(from.getType());
        to.setOrientation(from.getOrientation());
        to.setAlignment(from.getAlignment());
        to.setTransformation(from.getTransformation());
        to.setFields(from.getFields());
        to.setLabel(from.getLabel());
        // getValue returns String, so this resolves to setValue(String) and stores the text, not
        // the empty setValue(Object), unless a subclass overrides the String form.
        to.setValue(from.getValue());
        to.setHeight(from.getHeight());
        // Normalises enabled through isEnabled, so any value other than 1 arrives as 0.
        to.setEnabled(from.isEnabled() ? 1 : 0);
        to.setItems(from.getItems());
        to.setDoAction(from.getDoAction());
        to.setDescription(from.getDescription());
        to.setFormat(from.getFormat());
        to.setNumberOfLines(from.getNumberOfLines());
        to.setBackgroundColor(from.getBackgroundColor());
        to.setBorderColor(from.getBorderColor());
        to.setLabelColor(from.getLabelColor());
        to.setTextColor(from.getTextColor());
        to.setLink(from.getLink());
        to.setTextLinkColor(from.getTextLinkColor());
        to.setInputType(from.getInputType());
        to.setMaxlength(from.getMaxlength());
        to.setOnDonePressed(from.getOnDonePressed());
        to.setHint(from.getHint());
        to.setImageAlignment(from.getImageAlignment());
        to.setImage(from.getImage());
    }
}
