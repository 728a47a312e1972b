package io.realm;

import java.io.File;

/** Stand-in (see io.realm.Realm): names the file a Realm keeps its objects in. */
public class RealmConfiguration {
    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Taken and ignored: the stand-in does not encrypt. */
        public Builder encryptionKey(byte[] key) {
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.filesDir(), name));
        }
    }
}
