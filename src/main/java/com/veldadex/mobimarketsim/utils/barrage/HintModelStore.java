/*
 * Queues pending hints grouped by product name, and the LinkedHashMap keeps the groups in the
 * order they were first inserted. add merges a hint into an entry of its group with the same goods
 * id by summing their counts, and otherwise appends it. poll takes the oldest hint of the oldest
 * group and drops the group once it is empty. add and poll are synchronized on the store, the same
 * monitor HintDispatcher locks before it calls isEmpty.
 */
package com.veldadex.mobimarketsim.utils.barrage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HintModelStore {
    Map<String, List<HintModel>> modelsByKey = new LinkedHashMap<>();

    /**
     * Returns the oldest group in insertion order, or null when the map is empty.
     */
    private List<HintModel> firstModels() {
        Set<String> keys = modelsByKey.keySet();
        Iterator<String> iterator = keys.iterator();
        if (iterator.hasNext()) {
            String key = iterator.next();
            return modelsByKey.get(key);
        }
        return null;
    }

    public List<HintModel> getModels(String key) {
        return modelsByKey.get(key);
    }

    public synchronized HintModel poll() {
        if (modelsByKey.size() > 0) {
            List<HintModel> models = firstModels();
            if (models == null) return null;
            HintModel model = null;
            if (models.size() > 0) {
                model = models.remove(0);
            }
            // The group is removed under the polled model's name, which is its key. For groups
            // A[a1, a2] and B[b1], polls return a1, a2 and then b1.
            if (models.size() == 0) {
                modelsByKey.remove(model.getProductName());
            }
            return model;
        }
        return null;
    }

    //相同产品只显示一个展示数量
    public synchronized void add(HintModel model) {
        List<HintModel> models = getModels(model.getProductName());
        if (models != null) {
            boolean isFound = false;
            for (HintModel m : models) {
                // A queued entry with goods id 7 and count 2, plus a new one with id 7 and count
                // 3, leaves a single entry with count 5.
                if (m.getGoodsId() == (model.getGoodsId())) {
                    m.addRepeatCount(model.getRepeatCount());
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                models.add(model);
            }
        } else {
            List<HintModel> newModels = new ArrayList<>();
            newModels.add(model);
            // A new name goes to the end of the iteration order.
            modelsByKey.put(model.getProductName(), newModels);
        }
    }

    public boolean isEmpty() {
        return modelsByKey.isEmpty();
    }
}
