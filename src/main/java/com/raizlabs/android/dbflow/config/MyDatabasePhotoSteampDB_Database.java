/*
 * The constructor builds one adapter per table, passing itself, and adds each to the given holder.
 * The getters then fix the database file name from MyDatabase.NAME and keep storage on disk. They
 * also turn off foreign keys, backups and consistency checks.
 */
package com.raizlabs.android.dbflow.config;

import com.melrilio.autostamponphotos.olddb.IconListModel_Table;
import com.melrilio.autostamponphotos.olddb.MyDatabase;
import com.melrilio.autostamponphotos.olddb.SelectedModel_Table;

/**
 * Database definition for {@link MyDatabase} that registers the model adapters of its tables.
 */
public final class MyDatabasePhotoSteampDB_Database extends DatabaseDefinition {
  public MyDatabasePhotoSteampDB_Database(DatabaseHolder holder) {
    addModelAdapter(new IconListModel_Table(this), holder);
    addModelAdapter(new SelectedModel_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return MyDatabase.class;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // A literal 1 that equals MyDatabase.VERSION, which is not read here.
    return 1;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return MyDatabase.NAME;
  }
}
