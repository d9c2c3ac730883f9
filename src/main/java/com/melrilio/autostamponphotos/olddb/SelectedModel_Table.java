/*
 * Maps SelectedModel objects to rows of a SQLite table named SelectedModel through DBFlow's
 * ModelAdapter contract. The static Property fields name each column for query building.
 * ALL_COLUMN_PROPERTIES and the insert, update and creation SQL list the twelve columns in the
 * same order that the bind methods use for their parameter indexes. Rows are keyed by id alone, so
 * update, delete and exists all find their row through that one column. Changing a column
 * therefore means editing the property list, every bind method, loadFromCursor and each SQL string
 * together.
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

public final class SelectedModel_Table extends ModelAdapter<SelectedModel> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(SelectedModel.class, "id");

  public static final Property<Integer> selectedPos = new Property<Integer>(SelectedModel.class, "selectedPos");

  public static final Property<Integer> selectedSize = new Property<Integer>(SelectedModel.class, "selectedSize");

  public static final Property<String> ShotBy = new Property<String>(SelectedModel.class, "ShotBy");

  public static final Property<Integer> isSramp = new Property<Integer>(SelectedModel.class, "isSramp");

  public static final Property<Integer> isOriginal = new Property<Integer>(SelectedModel.class, "isOriginal");

  public static final Property<String> ShotOn = new Property<String>(SelectedModel.class, "ShotOn");

  public static final Property<Integer> SelectedShotOnId = new Property<Integer>(SelectedModel.class, "SelectedShotOnId");

  public static final Property<Integer> SelectedLogo = new Property<Integer>(SelectedModel.class, "SelectedLogo");

  public static final Property<Integer> isCustom = new Property<Integer>(SelectedModel.class, "isCustom");

  public static final Property<String> textCustom = new Property<String>(SelectedModel.class, "textCustom");

  public static final Property<Integer> isStampShotBy = new Property<Integer>(SelectedModel.class, "isStampShotBy");

  /**
   * Order matches the column list in getCompiledStatementQuery and the parameter indexes in the
   * bind methods; getAllColumnProperties returns this same array, so callers share it.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, selectedPos, selectedSize, ShotBy, isSramp, isOriginal, ShotOn, SelectedShotOnId, SelectedLogo, isCustom, textCustom, isStampShotBy};

  public SelectedModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SelectedModel> getModelClass() {
    return SelectedModel.class;
  }

  @Override
  public final SelectedModel newInstance() {
    return new SelectedModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when the name lacks them, so both id and `id` reach the same case; matching
    // stays case-sensitive, so shotBy does not match ShotBy and ends in the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`selectedPos`": {
        return selectedPos;
      }
      case "`selectedSize`": {
        return selectedSize;
      }
      case "`ShotBy`": {
        return ShotBy;
      }
      case "`isSramp`": {
        return isSramp;
      }
      case "`isOriginal`": {
        return isOriginal;
      }
      case "`ShotOn`": {
        return ShotOn;
      }
      case "`SelectedShotOnId`": {
        return SelectedShotOnId;
      }
      case "`SelectedLogo`": {
        return SelectedLogo;
      }
      case "`isCustom`": {
        return isCustom;
      }
      case "`textCustom`": {
        return textCustom;
      }
      case "`isStampShotBy`": {
        return isStampShotBy;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, SelectedModel model) {
    // Keys are the backtick-quoted column names; the three String fields may be null and are then
    // stored as SQL NULL.
    values.put("`id`", model.getId());
    values.put("`selectedPos`", model.getSelectedPos());
    values.put("`selectedSize`", model.getSelectedSize());
    values.put("`ShotBy`", model.getShotBy() != null ? model.getShotBy() : null);
    values.put("`isSramp`", model.getIsSramp());
    values.put("`isOriginal`", model.getIsOriginal());
    values.put("`ShotOn`", model.getShotOn() != null ? model.getShotOn() : null);
    values.put("`SelectedShotOnId`", model.getSelectedShotOnId());
    values.put("`SelectedLogo`", model.getSelectedLogo());
    values.put("`isCustom`", model.getIsCustom());
    values.put("`textCustom`", model.getTextCustom() != null ? model.getTextCustom() : null);
    values.put("`isStampShotBy`", model.getIsStampShotBy());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SelectedModel model, int start) {
    // The start offset shifts every index so these twelve values can follow parameters already
    // bound ahead of them; with start 0 they fill the twelve placeholders of
    // getCompiledStatementQuery in order, and bindStringOrNull binds NULL for a null string.
    statement.bindLong(1 + start, model.getId());
    statement.bindLong(2 + start, model.getSelectedPos());
    statement.bindLong(3 + start, model.getSelectedSize());
    statement.bindStringOrNull(4 + start, model.getShotBy());
    statement.bindLong(5 + start, model.getIsSramp());
    statement.bindLong(6 + start, model.getIsOriginal());
    statement.bindStringOrNull(7 + start, model.getShotOn());
    statement.bindLong(8 + start, model.getSelectedShotOnId());
    statement.bindLong(9 + start, model.getSelectedLogo());
    statement.bindLong(10 + start, model.getIsCustom());
    statement.bindStringOrNull(11 + start, model.getTextCustom());
    statement.bindLong(12 + start, model.getIsStampShotBy());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SelectedModel model) {
    // Indexes 1 to 12 fill the SET list of getUpdateStatementQuery, so the row's id is written
    // back with its own value.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getSelectedPos());
    statement.bindLong(3, model.getSelectedSize());
    statement.bindStringOrNull(4, model.getShotBy());
    statement.bindLong(5, model.getIsSramp());
    statement.bindLong(6, model.getIsOriginal());
    statement.bindStringOrNull(7, model.getShotOn());
    statement.bindLong(8, model.getSelectedShotOnId());
    statement.bindLong(9, model.getSelectedLogo());
    statement.bindLong(10, model.getIsCustom());
    statement.bindStringOrNull(11, model.getTextCustom());
    statement.bindLong(12, model.getIsStampShotBy());
    // The thirteenth placeholder is the WHERE id; if no stored row has this id, the update changes
    // nothing.
    statement.bindLong(13, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SelectedModel model) {
    // Fills the only placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SelectedModel model) {
    // Columns are read by unquoted name; the OrDefault getters give a default value instead of
    // failing when a column is missing from the cursor or holds null.
    model.setId(cursor.getIntOrDefault("id"));
    model.setSelectedPos(cursor.getIntOrDefault("selectedPos"));
    model.setSelectedSize(cursor.getIntOrDefault("selectedSize"));
    model.setShotBy(cursor.getStringOrDefault("ShotBy"));
    model.setIsSramp(cursor.getIntOrDefault("isSramp"));
    model.setIsOriginal(cursor.getIntOrDefault("isOriginal"));
    model.setShotOn(cursor.getStringOrDefault("ShotOn"));
    model.setSelectedShotOnId(cursor.getIntOrDefault("SelectedShotOnId"));
    model.setSelectedLogo(cursor.getIntOrDefault("SelectedLogo"));
    model.setIsCustom(cursor.getIntOrDefault("isCustom"));
    model.setTextCustom(cursor.getStringOrDefault("textCustom"));
    model.setIsStampShotBy(cursor.getIntOrDefault("isStampShotBy"));
  }

  @Override
  public final boolean exists(SelectedModel model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals the model's id, using the clause built below, so the answer
    // depends only on the key and not on the other fields.
    return SQLite.selectCountOf()
      .from(SelectedModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SelectedModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key clause holds id alone, so two models with equal id address the same row whatever
    // their other fields.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SelectedModel`(`id`,`selectedPos`,`selectedSize`,`ShotBy`,`isSramp`,`isOriginal`,`ShotOn`,`SelectedShotOnId`,`SelectedLogo`,`isCustom`,`textCustom`,`isStampShotBy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on a database that already has the table without error, but it
    // leaves an existing table's columns as they are.
    return "CREATE TABLE IF NOT EXISTS `SelectedModel`(`id` INTEGER, `selectedPos` INTEGER, `selectedSize` INTEGER, `ShotBy` TEXT, `isSramp` INTEGER, `isOriginal` INTEGER, `ShotOn` TEXT, `SelectedShotOnId` INTEGER, `SelectedLogo` INTEGER, `isCustom` INTEGER, `textCustom` TEXT, `isStampShotBy` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SelectedModel` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted, matching the quoting used in every SQL string here.
    return "`SelectedModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: the twelve columns in property order, then the id for the WHERE
    // clause.
    return "UPDATE `SelectedModel` SET `id`=?,`selectedPos`=?,`selectedSize`=?,`ShotBy`=?,`isSramp`=?,`isOriginal`=?,`ShotOn`=?,`SelectedShotOnId`=?,`SelectedLogo`=?,`isCustom`=?,`textCustom`=?,`isStampShotBy`=? WHERE `id`=?";
  }
}
