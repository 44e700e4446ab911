/*
 * Keeps 1024 int slots for one app in a file under /sdcard/brivavan/comments/, named by the app
 * name. init must run before save or before any slot is read. It creates a zero-filled file if
 * none exists, then reads every slot, and save rewrites all 1024. IO errors are only printed.
 */
package com.brivavan.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Storage {
    public File file;
    public int values[] = new int[1024];

    public void init(String appname) {

        file = new File("/sdcard/brivavan/comments/" + appname);

        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();

                try (DataOutputStream dou = new DataOutputStream(new FileOutputStream(file))) {
                    for (int i = 0; i < 1024; i++) {
                        dou.writeInt(0);
                    }// end for i
                }
            }// end if

            // A file shorter than 4096 bytes ends the read with an EOFException, caught below,
            // which leaves the later slots at their previous values.
            try (DataInputStream din = new DataInputStream(new FileInputStream(file))) {
                for (int i = 0; i < values.length; i++) {
                    values[i] = din.readInt();
                }
            }
            
            for(int i=0;i<10;i++) {
                System.out.println("value " + i + " = " + values[i]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }// end try
    }

    public void save() {
        try {
            try (DataOutputStream dou = new DataOutputStream(new FileOutputStream(file))) {
                for (int i = 0; i < 1024; i++) {
                    dou.writeInt(values[i]);
                }// end for i
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
