// Stands in for the store's asset-module service (a server): answers from <pack>-<slice>.apk files.
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import app.transfer.ApkFilter;
import app.transfer.ServiceCallback;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public final class LocalTransferService extends Binder {
    private final File dir;

    public LocalTransferService(File dir) {
        this.dir = dir;
    }

    // Reads each request in the order the tasks write it and answers through the callback binder.
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 5 && code != 6 && code != 7 && code != 11 && code != 14) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(RemoteServiceProxy.DESCRIPTOR);
        data.readString();
        Parcel out = Parcel.obtain();
        out.writeInterfaceToken(ServiceCallback.DESCRIPTOR);
        int answer = code;
        ParcelFileDescriptor descriptor = null;
        try {
            if (code == 5) {
                ParcelHelper.readBundle(data);
                out.writeTypedList(sessionStates());
            } else if (code == 14) {
                out.writeTypedList(data.createTypedArrayList(Bundle.CREATOR));
                ParcelHelper.readBundle(data);
                answer = 15;
            } else {
                Bundle request = ParcelHelper.readBundle(data);
                Bundle options = ParcelHelper.readBundle(data);
                if (code == 7) {
                    answer = 8;
                } else if (code == 11) {
                    File chunk = findChunk(request.getString("module_name"), request.getString("slice_id"));
                    request = new Bundle();
                    if (chunk == null) {
                        request.putInt("error_code", -2);
                        answer = 7;
                    } else {
                        descriptor = ParcelFileDescriptor.open(chunk, ParcelFileDescriptor.MODE_READ_ONLY);
                        request.putParcelable("chunk_file_descriptor", descriptor);
                        answer = 12;
                    }
                }
                ParcelHelper.writeBundle(out, request);
                if (answer != 7) {
                    ParcelHelper.writeBundle(out, options);
                }
            }
            IBinder callback = data.readStrongBinder();
            callback.transact(answer, out, null, IBinder.FLAG_ONEWAY);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        } finally {
            out.recycle();
            closeQuietly(descriptor);
        }
        return true;
    }

    // One {module_name, total_bytes_to_download} per pack found, in name order.
    private ArrayList<Bundle> sessionStates() {
        TreeMap<String, Long> sizes = new TreeMap<>();
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            int dash = name.lastIndexOf('-');
            if (dash > 0 && name.endsWith(".apk")) {
                sizes.merge(name.substring(0, dash), file.length(), Long::sum);
            }
        }
        ArrayList<Bundle> states = new ArrayList<>();
        sizes.forEach((pack, size) -> {
            Bundle state = new Bundle();
            state.putString("module_name", pack);
            state.putLong("total_bytes_to_download", size);
            states.add(state);
        });
        return states;
    }

    private File findChunk(String moduleName, String sliceId) {
        File[] files = dir.listFiles(new ApkFilter(moduleName, 0));
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().equals(moduleName + "-" + sliceId + ".apk")) {
                return file;
            }
        }
        return null;
    }

    private static void closeQuietly(ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // The callback holds its own copy.
            }
        }
    }
}
