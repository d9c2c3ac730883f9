/*
 * Maps IconListModel objects to and from the SQLite table `IconListModel` for DBFlow. The static
 * Property fields name the seven columns. The bind methods copy model getters into ContentValues
 * or statement parameters, and loadFromCursor copies a row back through the setters. Every lookup,
 * update, delete and existence check matches on id alone. The column order must stay the same in
 * ALL_COLUMN_PROPERTIES, the creation and insert queries, and the bind calls.
 */
package com.melrilio.autostamponphotos.olddb;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Model adapter for the IconListModel table.
 * See {@link IconListModel}
 */
public final class IconListModel_Table extends ModelAdapter<IconListModel> {
  /**
   * The only primary key column; getPrimaryConditionClause and every WHERE clause here compare
   * against it.
   */
  public static final Property<Integer> id = new Property<Integer>(IconListModel.class, "id");

  public static final Property<String> name = new Property<String>(IconListModel.class, "name");

  public static final Property<String> folder_path = new Property<String>(IconListModel.class, "folder_path");

  public static final Property<String> image_Name = new Property<String>(IconListModel.class, "image_Name");

  public static final Property<String> localPath = new Property<String>(IconListModel.class, "localPath");

  public static final Property<Integer> isDownload = new Property<Integer>(IconListModel.class, "isDownload");

  public static final Property<Integer> sort = new Property<Integer>(IconListModel.class, "sort");

  /**
   * Listed in the same order as the insert query's column list and the bind indexes.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,folder_path,image_Name,localPath,isDownload,sort};

  /**
   * The definition that registers this adapter passes itself in, so the adapter knows which
   * database its table lives in.
   */
  public IconListModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<IconListModel> getModelClass() {
    return IconListModel.class;
  }

  @Override
  public final IconListModel newInstance() {
    return new IconListModel();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The cases are backtick-quoted names, so the input is quoted first; for example "sort"
    // becomes "`sort`" and selects the sort property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`folder_path`": {
        return folder_path;
      }
      case "`image_Name`": {
        return image_Name;
      }
      case "`localPath`": {
        return localPath;
      }
      case "`isDownload`": {
        return isDownload;
      }
      case "`sort`": {
        return sort;
      }
      default: {
        // Reached for any name that is not one of the seven columns here, including a column of
        // another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, IconListModel model) {
    values.put("`id`", model.getId());
    values.put("`name`", model.getName() != null ? model.getName() : null);
    values.put("`folder_path`", model.getFolder_path() != null ? model.getFolder_path() : null);
    values.put("`image_Name`", model.getImage_Name() != null ? model.getImage_Name() : null);
    values.put("`localPath`", model.getLocalPath() != null ? model.getLocalPath() : null);
    values.put("`isDownload`", model.getIsDownload());
    values.put("`sort`", model.getSort());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, IconListModel model,
      int start) {
    // The offset start shifts every placeholder index. With start 0, id binds to parameter 1 and
    // sort to 7, matching the seven placeholders of getCompiledStatementQuery.
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getFolder_path());
    statement.bindStringOrNull(4 + start, model.getImage_Name());
    statement.bindStringOrNull(5 + start, model.getLocalPath());
    statement.bindLong(6 + start, model.getIsDownload());
    statement.bindLong(7 + start, model.getSort());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, IconListModel model) {
    // Parameters 1 to 7 fill the SET list of getUpdateStatementQuery, and parameter 8 fills WHERE
    // `id`=?. Both use the model's id, so the update rewrites the row that already has that id.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getFolder_path());
    statement.bindStringOrNull(4, model.getImage_Name());
    statement.bindStringOrNull(5, model.getLocalPath());
    statement.bindLong(6, model.getIsDownload());
    statement.bindLong(7, model.getSort());
    statement.bindLong(8, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, IconListModel model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, IconListModel model) {
    // Columns are looked up by name, so the order of the cursor's columns does not matter. The
    // OrDefault reads yield a default instead of failing when a column is NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setFolder_path(cursor.getStringOrDefault("folder_path"));
    model.setImage_Name(cursor.getStringOrDefault("image_Name"));
    model.setLocalPath(cursor.getStringOrDefault("localPath"));
    model.setIsDownload(cursor.getIntOrDefault("isDownload"));
    model.setSort(cursor.getIntOrDefault("sort"));
  }

  @Override
  public final boolean exists(IconListModel model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's id; the model exists when that count is above
    // zero.
    return SQLite.selectCountOf()
    .from(IconListModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(IconListModel model) {
    // Only the id condition is added, so two models with the same id count as the same row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table and its rows untouched when this runs again.
    return "CREATE TABLE IF NOT EXISTS `IconListModel`(`id` INTEGER, `name` TEXT, `folder_path` TEXT, `image_Name` TEXT, `localPath` TEXT, `isDownload` INTEGER, `sort` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The seven placeholders are filled by bindToInsertStatement in the listed column order.
    return "INSERT INTO `IconListModel`(`id`,`name`,`folder_path`,`image_Name`,`localPath`,`isDownload`,`sort`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `IconListModel` SET `id`=?,`name`=?,`folder_path`=?,`image_Name`=?,`localPath`=?,`isDownload`=?,`sort`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `IconListModel` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted with backticks, like the names in the queries above.
    return "`IconListModel`";
  }
}
