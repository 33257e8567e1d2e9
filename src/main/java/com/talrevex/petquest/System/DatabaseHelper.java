/*
 * Manages the local SQLite database through ORMLite. On first creation it builds one table for
 * each of 15 domain classes. When the schema version changes it drops all of those tables and
 * rebuilds them, so any locally stored rows are lost. Both lists must name the same classes, since
 * a class missing from one list would not be rebuilt or would be left stale after an upgrade.
 */
package com.talrevex.petquest.System;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talrevex.petquest.domain.DewormRecord;
import com.talrevex.petquest.domain.HeartRecord;
import com.talrevex.petquest.domain.IntestinalRecord;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryAssign;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.QueryRate;
import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.Role;
import com.talrevex.petquest.domain.UploadedImage;
import com.talrevex.petquest.domain.User;
import com.talrevex.petquest.domain.VaciRecord;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    /**
     * The database file name is fixed, and its version comes from SystemConstant.VERSION; raising
     * that constant is what triggers onUpgrade on devices with an older file.
     */
    public DatabaseHelper(Context context){
        super(context, "Talrevex.db", null,SystemConstant.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // createTableIfNotExists skips tables that already exist, so running this again does no
        // harm.
        try {
            TableUtils.createTableIfNotExists(connectionSource,QueryAssign.class);
            TableUtils.createTableIfNotExists(connectionSource,DewormRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,HeartRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,IntestinalRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,Pet.class);
            TableUtils.createTableIfNotExists(connectionSource,PetBreed.class);
            TableUtils.createTableIfNotExists(connectionSource,PetType.class);
            TableUtils.createTableIfNotExists(connectionSource,Query.class);
            TableUtils.createTableIfNotExists(connectionSource,QueryPrice.class);
            TableUtils.createTableIfNotExists(connectionSource,QueryRate.class);
            TableUtils.createTableIfNotExists(connectionSource,QueryReply.class);
            TableUtils.createTableIfNotExists(connectionSource,UploadedImage.class);
            TableUtils.createTableIfNotExists(connectionSource,User.class);
            TableUtils.createTableIfNotExists(connectionSource,VaciRecord.class);
            TableUtils.createTableIfNotExists(connectionSource,Role.class);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Any difference in version, for example stored 3 against constant 4, wipes and rebuilds
        // every table.
        if(newVersion!=oldVersion){
            try {
                // The final true makes dropTable ignore errors such as a missing table, so a
                // partly created schema still gets through the drops.
                TableUtils.dropTable(connectionSource,QueryAssign.class,true);
                TableUtils.dropTable(connectionSource,DewormRecord.class,true);
                TableUtils.dropTable(connectionSource,HeartRecord.class,true);
                TableUtils.dropTable(connectionSource,IntestinalRecord.class,true);
                TableUtils.dropTable(connectionSource,Pet.class,true);
                TableUtils.dropTable(connectionSource,PetBreed.class,true);
                TableUtils.dropTable(connectionSource,PetType.class,true);
                TableUtils.dropTable(connectionSource,Query.class,true);
                TableUtils.dropTable(connectionSource,QueryPrice.class,true);
                TableUtils.dropTable(connectionSource,QueryRate.class,true);
                TableUtils.dropTable(connectionSource,QueryReply.class,true);
                TableUtils.dropTable(connectionSource,UploadedImage.class,true);
                TableUtils.dropTable(connectionSource,User.class, true);
                TableUtils.dropTable(connectionSource,VaciRecord.class,true);
                TableUtils.dropTable(connectionSource,Role.class,true);

                // Recreates exactly the classes listed in onCreate; a new domain table must be
                // added to the drops, to this list and to onCreate.
                TableUtils.createTableIfNotExists(connectionSource,QueryAssign.class);
                TableUtils.createTableIfNotExists(connectionSource,DewormRecord.class);
                TableUtils.createTableIfNotExists(connectionSource,HeartRecord.class);
                TableUtils.createTableIfNotExists(connectionSource,IntestinalRecord.class);
                TableUtils.createTableIfNotExists(connectionSource,Pet.class);
                TableUtils.createTableIfNotExists(connectionSource,PetBreed.class);
                TableUtils.createTableIfNotExists(connectionSource,PetType.class);
                TableUtils.createTableIfNotExists(connectionSource,Query.class);
                TableUtils.createTableIfNotExists(connectionSource,QueryPrice.class);
                TableUtils.createTableIfNotExists(connectionSource,QueryRate.class);
                TableUtils.createTableIfNotExists(connectionSource,QueryReply.class);
                TableUtils.createTableIfNotExists(connectionSource,UploadedImage.class);
                TableUtils.createTableIfNotExists(connectionSource,User.class);
                TableUtils.createTableIfNotExists(connectionSource,VaciRecord.class);
                TableUtils.createTableIfNotExists(connectionSource,Role.class);

            } catch (SQLException e) {
            }
        }
    }
}
