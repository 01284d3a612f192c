/*
 * Checks DataService's queries against real rows, saving models through their own save() inside
 * Robolectric, with the database running in the JVM. The first test saves five memory days whose
 * date, modify, create and sort keys each run in a different order. It then reads back the order
 * each query mode gives, which rows each status or category filter keeps, and what an edit-save
 * and a delete by id leave. The second test checks that renaming a category keeps its index and
 * status, and that deleting it moves its days to "event".
 */
package com.example.renshaoyuan.memorialdayupgrade.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The DataService queries the home list rests on, run against the LitePal replacement's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * Returns a Date n whole days after a fixed instant. n * 86400000L is long arithmetic, so a
     * large n cannot overflow int. day(3) is later than day(2), so the offsets passed below set
     * the sort order of each date key directly.
     */
    private static Date day(int n) {
        return new Date(1600000000000L + n * 86400000L);
    }

    /**
     * Fills every field the queries filter or sort on, with dates given as day offsets. Asserting
     * save() makes a failed insert fail here, not later as a confusing ordering mismatch.
     */
    private static void saveDay(String id, String categoryId, int status, int date, int modified, int created, long sortIndex) {
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId(id);
        model.setMemorydayMainTitle("title " + id);
        model.setMemorydayCategoryId(categoryId);
        model.setMemorydayStatus(status);
        model.setMemorydayLunar(true);
        model.setMemorydayDate(day(date));
        model.setMemorydayModifyDate(day(modified));
        model.setMemorydayCreateDate(day(created));
        model.setMemorySortIndex(sortIndex);
        assertTrue(model.save());
    }

    /**
     * Saves an active category (status 1). The save result is not asserted here, unlike saveDay.
     */
    private static void saveCategory(String id, String name, int index) {
        CategoryModel model = new CategoryModel();
        model.setCategoryId(id);
        model.setCategoryName(name);
        model.setCategoryIndex(index);
        model.setCategoryStatus(1);
        model.save();
    }

    /**
     * Keeps list order, so assertEquals on the result checks ordering as well as membership.
     */
    private static List<String> ids(List<MemorydayModel> models) {
        List<String> ids = new ArrayList<>();
        for (MemorydayModel model : models) {
            ids.add(model.getMemorydayId());
        }
        return ids;
    }

    @Test
    public void listsFilterByStatusAndCategoryAndSortByEachKey() {
        // Keys (date, modified, created, sort): a 3,1,2,2; b 2,3,1,1; c 1,2,3,0. "gone" has status
        // 0 and "other" sits in category c2, so the filters have a row to drop.
        saveDay("a", "c1", 1, 3, 1, 2, 2);
        saveDay("b", "c1", 1, 2, 3, 1, 1);
        saveDay("c", "c1", 1, 1, 2, 3, 0);
        saveDay("gone", "c1", 0, 5, 5, 5, 3);
        saveDay("other", "c2", 1, 0, 0, 0, 4);

        assertEquals(Arrays.asList("a", "b", "c"), ids(DataService.getMemorydays("c1", 0)));
        // Mode 1 is modify date descending: b 3, c 2, a 1.
        assertEquals(Arrays.asList("b", "c", "a"), ids(DataService.getMemorydays("c1", 1)));
        // Mode 2 is create date descending: c 3, a 2, b 1.
        assertEquals(Arrays.asList("c", "a", "b"), ids(DataService.getMemorydays("c1", 2)));
        // The overload without a mode gives the same order as mode 1.
        assertEquals(Arrays.asList("b", "c", "a"), ids(DataService.getMemorydays("c1")));
        // A null category drops the category filter but still keeps only status 1, so "gone" is
        // absent.
        assertEquals(Arrays.asList("a", "b", "c", "other"), ids(DataService.getMemorydays(null, 0)));
        // The boolean overload returns every status and category in ascending sort index, 0
        // through 4.
        assertEquals(Arrays.asList("c", "b", "a", "gone", "other"), ids(DataService.getMemorydays(true)));
        // Only status 0 rows count as deleted.
        assertEquals(Arrays.asList("gone"), ids(DataService.getDeletedMemorydays()));

        // An edited record saved again updates its row; the values read back are the ones stored.
        MemorydayModel a = DataService.getMemorydayModel("a");
        // Saving a model read back from the store must update its row, not add a second one with
        // the same id.
        a.setMemorydayMainTitle("renamed");
        assertTrue(a.save());
        a = DataService.getMemorydayModel("a");
        assertEquals("renamed", a.getMemorydayMainTitle());
        // The date and lunar flag are re-checked, so the update must not reset fields the edit did
        // not touch.
        assertEquals(day(3), a.getMemorydayDate());
        assertTrue(a.isMemorydayLunar());
        // After b is removed, the remaining active rows keep date order: a 3, c 1, other 0.
        DataService.deleteMemorydayById("b");
        assertEquals(Arrays.asList("a", "c", "other"), ids(DataService.getMemorydays(null, 0)));
    }

    @Test
    public void renameKeepsIndexAndDeleteMovesDaysToEvent() {
        // Indices 0 to 2; "event" is the category that deletion hands days to.
        saveCategory("live", "生活", 0);
        saveCategory("job", "工作", 1);
        saveCategory("event", "事件", 2);
        saveDay("x", "job", 1, 1, 1, 1, 0);
        saveDay("y", "live", 1, 2, 2, 2, 1);

        DataService.modifyCategory(DataService.getCategoryModel("job"), "学习");
        CategoryModel job = DataService.getCategoryModel("job");
        assertEquals("学习", job.getCategoryName());
        assertEquals(1, job.getCategoryIndex());
        assertEquals(1, job.getCategoryStatus());
        // Stays at 3, one past the highest index 2, so the rename added no category.
        assertEquals(3, DataService.getCurrentCategoryIndex());

        // Deleting "job" reassigns only its own day, x, to "event", and leaves x's title and
        // status alone; y in "live" keeps its category.
        DataService.deleteCategory(job);
        assertNull(DataService.getCategoryModel("job"));
        assertEquals(2, DataService.getCategoryModels().size());
        MemorydayModel x = DataService.getMemorydayModel("x");
        assertEquals("event", x.getMemorydayCategoryId());
        assertEquals("title x", x.getMemorydayMainTitle());
        assertEquals(1, x.getMemorydayStatus());
        assertEquals("live", DataService.getMemorydayModel("y").getMemorydayCategoryId());
    }
}
