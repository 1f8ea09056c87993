package app.netrange;

import android.os.Parcel;
import android.os.Parcelable;

public class TunnelConfig implements Parcelable {
    public String address;
    public String server;
    public String host;
    public int port;
    public String auth;
    public String obfs;
    public int upload;
    public int download;

    public TunnelConfig() {
    }

    protected TunnelConfig(Parcel in) {
        address = in.readString();
        server = in.readString();
        host = in.readString();
        port = in.readInt();
        auth = in.readString();
        obfs = in.readString();
        upload = in.readInt();
        download = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(server);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(auth);
        dest.writeString(obfs);
        dest.writeInt(upload);
        dest.writeInt(download);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TunnelConfig> CREATOR = new Creator<TunnelConfig>() {
        @Override
        public TunnelConfig createFromParcel(Parcel in) {
            return new TunnelConfig(in);
        }

        @Override
        public TunnelConfig[] newArray(int size) {
            return new TunnelConfig[size];
        }
    };
}
