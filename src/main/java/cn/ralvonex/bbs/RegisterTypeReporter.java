/*
 * Writes the registration type code under the registertype config key when run. RegisterTypeLoader
 * runs it on its own thread and does not wait for the write.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.data.ConfigStore;

final class RegisterTypeReporter implements Runnable {
    final RegisterTypeLoader owner;
    final String registerType;

    RegisterTypeReporter(RegisterTypeLoader owner, String registerType) {
        this.owner = owner;
        this.registerType = registerType;
    }

    @Override
    public final void run() {
        ConfigStore.saveConfig(this.owner.activity, "registertype", this.registerType);
    }
}
