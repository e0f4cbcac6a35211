/*
 * Presents a list of entity objects as a Swing table whose columns are the entity's fields marked
 * with DisplayName, reading and writing each cell by reflection. Rows come from a JPA query or a
 * given list through cargarDatos, and each is wrapped with a DataState: NONE when loaded, UPDATE
 * after an edit, EMPTY for the trailing blank row and NEW once that blank row is filled in.
 * setValueAt moves rows between these states through setUpdate. Removing a loaded row queues its
 * id in listaEliminar, and Save then sends destroy, create and edit calls to a JpaController, with
 * DataValidate available to run Bean Validation first. setVarList must set up all shared state
 * before anything else runs, which the public constructors do.
 */
package talledex.table.mod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import talledex.system.DataBaseManager;
import talledex.system.JpaController;
import talledex.system.enu.EnumInterface;
import talledex.table.ant.DisplayEnum;
import talledex.table.ant.DisplayName;
import talledex.table.enu.DataState;

public class DynamicTableModel extends AbstractTableModel{

    /**
     * Holds entity field names used for reflective lookup, parallel to columnTitles, which holds
     * the header text; an optional "filtro" entry sits at index 0 of both.
     */
    protected String[] columnNames;
    protected String[] columnTitles;
    /**
     * Each entry pairs an entity with its DataState and a filter string.
     */
    protected List<StructTable> dataList;
    /**
     * Ids of removed persisted rows, waiting for Save or DeleteData to destroy them.
     */
    protected List<Object> listaEliminar;

    private Class classModel;

    private boolean colFiltro; //si esta activado se añade una columna filtro
    private List<Integer> colsNoEditables;
    private DataBaseManager dataBaseManager;
    private String squery;
    private Query query;
    /**
     * Name of the field whose DisplayName is "id"; that field gets no column and is read when
     * removing rows or in getIdKey.
     */
    private String idKey;
    /**
     * When non-empty, names a field of the entity whose nested idFilter field supplies each loaded
     * row's filter string.
     */
    private String idRoot;
    private String idFilter;
    private boolean readOnly;
    protected boolean isDelete;
    private String modelName;
    protected Date date;
    private Map<String,Object> parameterQuery;
    protected Map<String,Object> parameterField;
    private int srow;
    protected boolean isData;
    /**
     * When true, Save skips deletes and creates and only sends edits.
     */
    private boolean fSave;
    private String searchText;

    /**
     * Does not call setVarList, so a subclass using this constructor must call it before the
     * lists, maps or column arrays are used.
     */
    protected DynamicTableModel(){
        this.date=null;
    }

    public DynamicTableModel(Class dClass, DataBaseManager dataBaseManager) {
        this(dClass,false,dataBaseManager,false);
    }

    public DynamicTableModel(Class dClass, DataBaseManager dataBaseManager, boolean fsave) {
        this(dClass,false,dataBaseManager,fsave);
    }

    public DynamicTableModel(Class dClass,boolean filtro,DataBaseManager dataBaseManager, boolean fsave) {
        // Must run first: the loop below uses colFiltro and colsNoEditables, which setVarList
        // sets.
        setVarList(dClass,dataBaseManager,filtro,fsave);
        Field[] fields = getFields(dClass);
        // Sized one past the field count so the optional filter column always fits; the arrays are
        // trimmed to the used length at the end.
        this.columnNames  = new String[fields.length+1];
        this.columnTitles = new String[fields.length+1];
        int col = 0;

        if(colFiltro){
            this.columnNames[col] = "filtro";
            this.columnTitles[col] = "filtro";
            this.colsNoEditables.add(col);
            col++;
        }

        for (Field field : fields) {
            DisplayName dn = field.getAnnotation(DisplayName.class);
            if(dn!= null) {    
                // The id field is only remembered; because col++ sits inside the else, it takes no
                // column index. For example, fields id, name and price with filtro on give columns
                // filtro, name, price and col ends at 3.
                if(dn.displayName().equals("id"))//cargar Id
                    this.idKey = field.getName();
                else{
                    this.columnNames[col]  = field.getName();
                    this.columnTitles[col] = dn.displayName();

                if(!dn.edit())
                    this.colsNoEditables.add(col);

                col++;
                }
            }
        }
        this.columnNames = resizeArray(this.columnNames,col);
        this.columnTitles = resizeArray(this.columnTitles,col);
    }

    @Override
    public String getColumnName(int column) {
        // Negative indexes give an empty title instead of an array error.
        if (column >= 0 )
            return  columnTitles[column];
        else
            return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if(this.readOnly)
            return false;

        // readOnly takes precedence; otherwise a column is editable unless the constructor listed
        // it, which happens for the filter column and for fields whose DisplayName has edit false.
        if (colsNoEditables.size()>0 && colsNoEditables.contains(column))
            return false;
        else
            return true;
    }

    @Override
    public Class getColumnClass(int column){
        if(colFiltro && column == 0)
            return String.class;

        Field field = getField(classModel,columnNames[column]);
        if(field != null){ 
            field.setAccessible(true);
            // Reported as String because getValueAt turns the stored int into an enum constant's
            // name.
            if(field.isAnnotationPresent(DisplayEnum.class))
                return  String.class;

            return  field.getType();
        }
        else
            return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        StructTable record = dataList.get(row);

        if (colFiltro && column == 0)
            return record.getIdfiltro();

      try {
            Field field = getField(classModel,columnNames[column]);
            field.setAccessible(true);

            if(field.get(record.getObject()) == null){
                return null;
            }
            else if(field.isAnnotationPresent(DisplayEnum.class)){
                DisplayEnum de = field.getAnnotation(DisplayEnum.class);
                Object[] enumCons = de.enumClass().getEnumConstants();
                int  valor = (int) field.get(record.getObject());

                for (Object object : enumCons) {
                    if (((EnumInterface)object).getValue() == valor){
                        return  ((EnumInterface)object).getData(valor).name();
                    }
                }
                return null;
            }
            else{
                return field.get(record.getObject());
            }

        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a reflection error, in which case Boolean false is returned as the
        // cell value.
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        StructTable record = dataList.get(row);

        // The filter column stores the value's text on the row itself, not on the entity, and does
        // not change the row's state.
        if(colFiltro && column == 0)
            record.setIdfiltro(value.toString());

        else{
            try {
                Field field = getField(classModel, columnNames[column]);
                field.setAccessible(true);
                    
                if(value != null){
                    // Enum values are stored as the int from getValue when the enum's first
                    // interface is named EnumInterface, and as the constant's text when it
                    // implements no interface; an enum whose first interface is something else
                    // leaves the field unchanged.
                    if(value.getClass().isEnum()){
                        if(value.getClass().getInterfaces().length > 0){
                            if(value.getClass().getInterfaces()[0].getSimpleName().equals("EnumInterface")){
                                int intValue = ((EnumInterface)value).getValue();
                                field.set(record.getObject(),intValue);
                            }
                        }
                        else
                            field.set(record.getObject(),value.toString());     
                    }
                    else{
                        // Matches the field type's simple name in upper case, so DOUBLE covers
                        // both double and Double, and INT with INTEGER both int and Integer. Text
                        // such as "3.5" becomes Double 3.5; text that does not parse throws
                        // NumberFormatException, which is not caught here.
                        switch (field.getType().getSimpleName().toUpperCase()) {
                            case "DOUBLE":
                                    field.set(record.getObject(),Double.parseDouble(value.toString()));
                                break;
                            case "INT":
                            case "INTEGER":
                                    field.set(record.getObject(),Integer.parseInt(value.toString()));
                                break;
                            case "LONG":
                                    field.set(record.getObject(),Long.parseLong(value.toString()));
                                break;
                            case "SHORT":
                                    field.set(record.getObject(),Short.parseShort(value.toString()));
                                break;
                            case "STRING":
                                    field.set(record.getObject(),value.toString());
                                break;
                            default:
                                    field.set(record.getObject(),value);
                                break;
                            }   
                    }

                    // Non-null edits mark the row and fire an event only when the model is
                    // editable, but clearing a cell to null always does.
                    if(!this.readOnly){
                        setUpdate(row);
                        fireTableCellUpdated(row, column);
                    }
                } 
                else {
                    field.set(record.getObject(),null);
                    setUpdate(row);
                    fireTableCellUpdated(row, column);
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int findColumn(String columnName) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].toUpperCase().equals(columnName.toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    public String getColumnField(int column) {
        if (column >= 0)
            return  columnNames[column];
        else
            return "";
    }

    public StructTable getDataRow(int row){
        return dataList.get(row);
    }

    public Object getRow(int row){
        return dataList.get(row).getObject();
    }

    public DataState getState(int row) {
        return dataList.get(row).getState();
    }
    
    public String getFilter(int row){
        return dataList.get(row).getIdfiltro();
    }

    public void setFilter(int row,String value){
        dataList.get(row).setIdfiltro(value);
    }

    public void addRow(Object object) {
        // Rows added without a state are EMPTY with an empty filter; the two-argument form uses
        // "-1" as the filter.
        addRow(object,DataState.EMPTY,"",true);
    }

    public void addRow(Object object,DataState state) {
        addRow(object,state,"-1",true);
    }

    public void addRow(Object object,DataState state,String filtro) {
        addRow(object,state,filtro,true);
    }

    public void addRow(Object object,DataState state,String filtro,boolean event) {
        StructTable sTable = new StructTable(object,state,filtro);
        dataList.add(sTable);

        // getRowCount returns dataList.size(), so the size test always holds and only event
        // decides whether the new last row is announced.
        if(event && dataList.size() <= getRowCount())
            fireTableRowsInserted(dataList.size() - 1, dataList.size() - 1);
    }
     
    public void removeRow(int row){
        Object id = null;

        // Only rows that exist in the database (NONE or UPDATE) have their id read for deletion;
        // NEW and EMPTY rows are just dropped from the list.
        if(dataList.get(row).getState() == DataState.NONE || dataList.get(row).getState() == DataState.UPDATE){

            try {
                StructTable record = dataList.get(row);
                Field field = getField(classModel,this.idKey);
                field.setAccessible(true);
                id = field.get(record.getObject());
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
                // On a reflection error the row stays in the table and nothing is queued.
                return;
            }
        }
        removeRow(row,id);
    }

    public void removeRow(int row,Object id){
        if(id != null)
            this.listaEliminar.add(id);

        this.dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void removeObject(String filter,Object object){
    }

    public void updateObject(String filter,int row){
    }

    /**
     * Empties the delete queue and the rows, firing a change only if rows existed, then re-enables
     * deletes and clears the selected row to -1.
     */
    public void clearData() {
        if(this.listaEliminar.size()  > 0)
            this.listaEliminar.clear();

        if(this.dataList.size()  > 0){
            dataList.removeAll(dataList);
            fireTableDataChanged();
        }
       
        isDelete = true;
        srow = -1;
    }

    public void clearParameters(){
        parameterField.clear();
        parameterQuery.clear();
    }

    public List<Object> getDeleteList(){
        return this.listaEliminar;
    }

    /**
     * Returns a new list of the entities, leaving out EMPTY placeholder rows.
     */
    public List<?> getDataList(){
        List<Object> objectList = new ArrayList<>();
        for(StructTable object : dataList){
            if (object.getState() != DataState.EMPTY)
                objectList.add(object.getObject());
        }

        return objectList;
    }

    public void setUpdate(int row){
        StructTable record = dataList.get(row);

        // NONE becomes UPDATE, EMPTY becomes NEW; NEW and UPDATE rows keep their state.
        if(record.getState() == DataState.NONE)
                record.setState(DataState.UPDATE);
        else if(record.getState() == DataState.EMPTY){
            try {
                record.setState(DataState.NEW);

                // A newly filled row first receives every default set through setParameterField.
                for(Map.Entry<String,Object> e : parameterField.entrySet()){
                    Field field = getField(classModel,e.getKey());
                    field.setAccessible(true);
                    field.set(record.getObject(),e.getValue());
                }

                // Filling the last row appends a fresh EMPTY row, so an editable table always ends
                // with a blank entry row; it inherits this row's filter when idRoot is set and
                // otherwise gets "-1".
                if(row == getRowCount() - 1){
                    if(this.idRoot.isEmpty())
                        addRow(classModel.newInstance(),DataState.EMPTY);
                    else
                        addRow(classModel.newInstance(),DataState.EMPTY,record.getIdfiltro());
                }
            }catch (IllegalArgumentException | IllegalAccessException | InstantiationException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void Save(){
        Save(this.dataBaseManager.getJpaController(this.classModel));
    }

    public void Save(JpaController jpaController){
        if(!this.readOnly){
            // Deletes go out only while isDelete is true, which setDeleteData sets and clearData
            // turns back on.
            if(isDelete && listaEliminar.size() > 0 && !fSave){
                for (int i = 0; i < listaEliminar.size(); i++) {
                    Object id = listaEliminar.get(i);
                    jpaController.destroy(id);
                }
            }
            // Neither the delete queue nor the row states are reset here, so a second call sends
            // the same calls again.
            for (int i = 0; i < dataList.size(); i++) {
                if(dataList.get(i).getState() == DataState.NEW && !fSave)
                    jpaController.create(dataList.get(i).getObject());
                else if(dataList.get(i).getState() == DataState.UPDATE)
                    jpaController.edit(dataList.get(i).getObject());
            }
        }
    }

    public void DeleteData(){
        DeleteData(this.dataBaseManager.getJpaController(this.classModel));
    }

    public void DeleteData(JpaController jpaController){
        // Unlike Save, ignores readOnly, isDelete and fSave; afterwards the queue is empty so a
        // later Save does not destroy the same ids again, but does destroy rows removed since.
        if(listaEliminar.size() > 0){
            for (int i = 0; i < listaEliminar.size(); i++) {
                Object id = listaEliminar.get(i);
                jpaController.destroy(id);
            }
            listaEliminar.clear();
        }
    }

    public boolean DataValidate(){
        boolean valid = true;
        String message = "";

        // Only NEW and UPDATE rows are validated, and the loop stops after the first row that has
        // violations, so the dialog lists that row's messages, one per line.
        for (int i = 0; valid && i < dataList.size(); i++) {
            if(dataList.get(i).getState() == DataState.NEW || dataList.get(i).getState() == DataState.UPDATE){
                ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
                Validator validator = factory.getValidator();
                Set<ConstraintViolation<Object>> violations = validator.validate(dataList.get(i).getObject());

                for(ConstraintViolation<Object> cv : violations){
                        message += cv.getMessage() + "\r\n";
                        valid = false;
                }
            }
        }
        if(!valid)
            JOptionPane.showMessageDialog(null,message);

        return valid;
    }

    /**
     * Copies as many leading entries as fit the new size; any extra slots stay null.
     */
    private static String[] resizeArray(String[] oldArray, int newSize) {
      int oldSize = oldArray.length;
      String[] newArray = new String[newSize];
      int preserveLength = Math.min(oldSize, newSize);
      if (preserveLength > 0)
        System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
      return newArray;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public String getIdKey(int row){
        String id = null;

        // Returns null for NEW and EMPTY rows; for loaded rows a null id value makes toString
        // throw.
        if(this.dataList.get(row).getState() == DataState.NONE || this.dataList.get(row).getState() == DataState.UPDATE){    
            try {
                StructTable record = dataList.get(row);
                Field field = getField(this.classModel, this.idKey);
                field.setAccessible(true);
                id = field.get(record.getObject()).toString();
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        return id;
    }

    public void setIdFilter(String idFilter){
        this.idFilter = idFilter;
    }

    public void setIdRoot(String idRoot) {
        this.idRoot = idRoot;
    }

    public void setReadOnly(boolean value){
        this.readOnly = value;
    }

    public boolean isReadOnly(){
        return this.readOnly;
    }

    public void setDeleteData(boolean value){
        this.isDelete = value;
    }

    public void setParameterField(String field,Object object){
         parameterField.put(field,object);
    }

    public void setParameterQuery(String field,Object object){
         parameterQuery.put(field,object);
    }

    public void setQuery(String query) {
        this.squery = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public int getSelectRow() {
        return srow;
    }

    public void setSelectRow(int row) {
        this.srow = row;
    }

    public void cargarDatos(){
        EntityManager em = null;
        List<Object> data =  null;

        try {
            Query qr;
            
             // A preset Query object wins; otherwise an empty query string selects the named query
             // built from the class name (a class Item uses "Item.findAll"), and a non-empty
             // string is run with the parameters from setParameterQuery.
             if (this.query!= null ){
                 qr = this.query;
             }
             else if(squery.isEmpty()){
                em = this.dataBaseManager.getEntityManagerFactory().createEntityManager();
                qr = em.createNamedQuery(classModel.getSimpleName() + ".findAll", classModel);       
            }
            else{
                em = this.dataBaseManager.getEntityManagerFactory().createEntityManager();
                qr = em.createQuery(squery, classModel);

                for(Map.Entry<String,Object> e : parameterQuery.entrySet())
                   qr.setParameter(e.getKey(),e.getValue());
            }

            // Results are fetched before the finally block closes the EntityManager; only a
            // manager created here is closed, never the one behind a preset Query.
            data  = qr.getResultList();
        }
        finally {
            if(em != null)
                em.close();
        }
        cargarDatos(data);
    }

    public void cargarDatos(Query qr){
        List<Object> data = qr.getResultList();
        cargarDatos(data);
    }

    public void cargarDatos(List<Object> data) {
        try {
           // Replaces the whole table: existing rows and queued deletes are dropped before
           // loading.
           clearData();

            for(Object object:data){
                if(this.idRoot.isEmpty()){
                    addRow(object,DataState.NONE);
                    continue;
                }

                // getDeclaredField looks only at the object's own class, while idFilter is
                // searched in the root field's type and its superclasses; the nested value's text
                // becomes the row filter.
                Field fieldRoot = object.getClass().getDeclaredField(this.idRoot);
                fieldRoot.setAccessible(true);

                Field field = getField(fieldRoot.getType(),this.idFilter);
                field.setAccessible(true);

                String filterData = field.get(fieldRoot.get(object)).toString();

                addRow(object,DataState.NONE,filterData);
            }
            
            // Editable tables without a root field end with a blank EMPTY row for new entries;
            // tables with a root field get none here.
            if(!readOnly && this.idRoot.isEmpty()) // si es unico Objeto en la tabla
                addRow(classModel.newInstance(),DataState.EMPTY);
        }catch (InstantiationException| IllegalAccessException | NoSuchFieldException | SecurityException ex) {
             // An error stops loading, so rows added before it remain and no blank row is added.
             Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }      
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String name) {
        this.modelName = name;
    }

    public Class getModelClass(){
        return this.classModel;
    }  

    public DataBaseManager getDataBaseManager(){
        return this.dataBaseManager;
    }

    public String getPath(){
        return this.dataBaseManager.getPath();
    }

    public String getTemplatePath() {
       return this.dataBaseManager.getTemplatePath();
    }

    /**
     * Returns null here; subclasses can override this and the other empty hooks that follow.
     */
    public  Object getNewObject(Object root,int row){
        return null;
    }

    public String getImageName(int row){
        return null;
    }
    public byte[] getImage(int row){
        return null;
    }
    public void setImage(byte[] image,int row){

    }

    public void Evento(String key){

    }

    public void changeRow(StructTable object){

    }

    public void addData(Object object,String filter){

    }

    public void setDate(Date date){
        this.date = date;
    }

    public void setSearchText(String text) {
        this.searchText = text;
    }

    public String getSearchText(){
        return this.searchText;
    }

    public boolean isData() {
        return isData;
    }

    protected void setVarList(Class dClass,DataBaseManager dataBaseManager,boolean filtro){
        setVarList(dClass,dataBaseManager,filtro,false);
    }

    /**
     * Resets every field to its starting value: empty query, root, key and filter names, selection
     * -1, deletes on, fresh lists and maps, and a model name taken from the class's simple name or
     * "default" when the class is null.
     */
    protected void setVarList(Class dClass,DataBaseManager dataBaseManager,boolean filtro,boolean fsave){
        this.query      = null;
        this.squery      = "";
        this.idRoot     = "";
        this.idKey      = "";
        this.idFilter   = "";
        date            = null;
        srow            = -1;
        colFiltro       = filtro;
        classModel      = dClass;
        readOnly        = false;
        isDelete        = true;
        isData          = false;
        fSave           = fsave;
        searchText      = null;
        dataList        = new ArrayList();
        listaEliminar   = new ArrayList();
        colsNoEditables = new ArrayList();
        this.dataBaseManager =  dataBaseManager;
        this.parameterQuery  = new HashMap<>();
        this.parameterField  = new HashMap<>();
        modelName       = "default";
        if(classModel != null)
            modelName = classModel.getSimpleName();
    }

    /**
     * Collects declared fields of the class and then of each superclass, including private and
     * static ones, with subclass fields first.
     */
    private Field[] getFields(Class mclass){
        List<Field> fields  = new ArrayList<>();
        fields.addAll(Arrays.asList(mclass.getDeclaredFields()));

        if(mclass.getSuperclass() != null )
            fields.addAll(Arrays.asList(getFields(mclass.getSuperclass())));

        return fields.toArray(new Field[0]);
    }

    /**
     * Returns the first field with the exact name, so a subclass field shadows a superclass one;
     * null when none matches.
     */
    private Field getField(Class mclass,String idfield){
        Field[] fields = getFields(mclass);

        for (Field field : fields) {
            if(field.getName().equals(idfield))
                return field;
        }

        return null;
    }
}
