/*
 * Reconciles a batch of incoming entities with stored ones. Each incoming entity is classed as new
 * or updated, and each stored identifier missing from the batch is marked for deletion. The three
 * groups then go to the subclass's create, update and delete methods. Subclasses supply the
 * identifier lookups and persistence, while merge fixes the order and reports percentage progress
 * through an optional callback.
 */
package com.cyvotia.app471836.orm;

import com.cyvotia.app471836.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class EntityMerger<E extends IEntity<I>, I> {

    public EntityMerger() {

    }
    public MergeResult merge(Collection<E> externalEntities, IMessageCallback statusMessageCallback) {
        MergeResult result = new MergeResult();

        // Both collections are changed in place below, so the subclass must return modifiable
        // ones. After removeAll, allIds holds only stored ids that are absent from the batch.
        Collection<I> matchingIds = getMatchingIdentifiers(externalEntities);
        Collection<I> allIds = getAllIdentifiers();
        
        if (allIds != null && matchingIds!= null) {
            allIds.removeAll(matchingIds);
        }
        
        // Example: stored ids 1,2,3 and incoming 2,3,4 give matching ids 2,3 and leave allIds as
        // 1. Then totalItems is 1 + 3 = 4, and progress reads 25, 50, 75 and 100 percent. The
        // total is at least 1 whenever a message is sent, because every loop step counts toward
        // it.
        int totalItems = (allIds != null ? allIds.size() : 0) + externalEntities.size();
        List<E> newEntities = new LinkedList<E>();
        List<E> updatedEntities = new LinkedList<E>();
        List<I> deletedIds = new LinkedList<I>();

        if (matchingIds != null && matchingIds.size() > 0) {
            for (E entity : externalEntities) {
                I id = entity.getIdentifier();
                if (!matchingIds.contains(id)) {
                    newEntities.add(entity);
                } else {
                    updatedEntities.add(entity);
                }
                matchingIds.remove(id);
                result.processed++;
                updateStatusMessage(result, statusMessageCallback, totalItems);
            }
            matchingIds.clear();
        } else {
            for (E entity : externalEntities) {
                newEntities.add(entity);
                result.processed++;
                updateStatusMessage(result, statusMessageCallback, totalItems);

            }
        }
        if (allIds != null && allIds.size() > 0) {
            for (I id : allIds) {
                deletedIds.add(id);
                result.processed++;
                updateStatusMessage(result, statusMessageCallback, totalItems);

            }
        }
        // Each group is written only when non-empty, otherwise its count stays 0. Deletions use
        // the collection overload of delete.
        if (newEntities.size() > 0) {
            result.created = create(newEntities);
        }
        if (updatedEntities.size() > 0) {
            result.updated = update(updatedEntities);
        }
        if (deletedIds.size() > 0) {
            result.deleted = delete(deletedIds);
        }
        return result;
    }

    private void updateStatusMessage(MergeResult result, IMessageCallback statusMessageCallback, int totalItems) {
        if (statusMessageCallback != null) {
            statusMessageCallback.onMessage("Updating..." + String.valueOf(Math.round((((float)result.processed/(float)totalItems) * 100))) + "%");
        }
    }

    public abstract boolean delete(I id);

    public abstract Collection<I> getMatchingIdentifiers(Collection<E> e);

    public abstract Collection<I> getAllIdentifiers();

    public abstract int update(Collection<E> updates);

    public abstract int delete(Collection<I> deletes);

    public abstract int create(Collection<E> updates);
}
