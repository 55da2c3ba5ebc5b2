/*
 * Extension panel that keeps the default chat plugins but drops every file plugin, whatever the
 * conversation type.
 */
package com.calmemex.cc.live.extension;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.Iterator;
import java.util.List;

/*
 * 扩展面板
 */
public class LiveExtensionModule extends DefaultExtensionModule {


    public LiveExtensionModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);

        // Removing through the iterator avoids the ConcurrentModificationException that removal
        // inside a for-each would throw; the parent's list object is returned after filtering.
        Iterator<IPluginModule> iterator = pluginModules.iterator();

        // 将文件功能都进行删除
        while (iterator.hasNext()) {
            IPluginModule iPluginModule = iterator.next();
            if (iPluginModule instanceof FilePlugin) {
                iterator.remove();
            }
        }
        return pluginModules;
    }

}
