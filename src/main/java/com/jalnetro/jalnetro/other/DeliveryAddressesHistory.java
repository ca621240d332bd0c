/*
 * Keeps the delivery addresses and phones entered before, stored with Java serialization in a
 * private app file. loadFromFile reads the addresses list first and then the phones list, and
 * saveToFile writes them in the same order. If either order changes, the lists are read into the
 * wrong fields. A missing file gives two empty lists. Other read errors are logged, and the method
 * returns whatever was read before the failure.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The addresses and phones used before, kept in a file in the app's files dir.
 */
public class DeliveryAddressesHistory {

    private static final String TAG = "DeliveryAddressesHistory";
    private static final String FILE_NAME = "delivery_addresses_history";
    private ArrayList<String> mAddresses = new ArrayList<>();
    private ArrayList<String> mPhones = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static DeliveryAddressesHistory loadFromFile(Context context) {
        DeliveryAddressesHistory history = new DeliveryAddressesHistory();
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
            // If this read works but the next one fails, the history keeps the loaded addresses
            // and an empty phones list.
            history.mAddresses = (ArrayList<String>) in.readObject();
            history.mPhones = (ArrayList<String>) in.readObject();
        } catch (FileNotFoundException e) {
            // Nothing was saved yet.
        } catch (IOException | ClassNotFoundException e) {
            IWLogs.e(TAG, "history not read: " + e);
        }
        return history;
    }

    public void saveToFile(Context context) {
        // MODE_PRIVATE replaces the whole file on each save, so the file always holds exactly the
        // two current lists.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
            out.writeObject(mAddresses);
            out.writeObject(mPhones);
        } catch (IOException e) {
            IWLogs.e(TAG, "history not saved: " + e);
        }
    }

    public void addToHistory(String address, String phone) {
        add(mAddresses, address);
        add(mPhones, phone);
    }

    private static void add(List<String> list, String value) {
        // Empty strings and values already in the list are skipped, so the order of first use is
        // kept. The value must not be null, or isEmpty throws.
        if (!value.isEmpty() && !list.contains(value)) {
            list.add(value);
        }
    }

    /**
     * Returns the list itself, so changes made by a caller become part of the history and are
     * written by the next save.
     */
    public List<String> getAddresses() {
        return mAddresses;
    }

    public List<String> getPhones() {
        return mPhones;
    }
}
