/*
 * Wraps one of several callback objects behind java.util.function.Predicate, and the int kind
 * picks at construction how test treats the stored target. Most kinds cast the target to a
 * one-argument function type, call it with the input and unbox the returned Boolean, so a null
 * result throws NullPointerException. Kinds 5 and 6 cast the input to RasterObject and take the
 * matcher's boolean directly. Kind 14 asks a language set whether it contains the input as a
 * String, and any value outside 0 to 14 goes to the default branch. Pairing a kind with the wrong
 * target type fails with ClassCastException only when test runs.
 */
package com.zalrolix.ucd.fragment.viewmodels;

import kotlin.jvm.functions.Function1;
import com.zalrolix.swbusiness.components.search.manager.SearchManager;
import com.zalrolix.ucd.database.UcdDatabaseOperation;
import com.zalrolix.ucd.model.RasterObject;
import com.zalrolix.ucd.repository.RasterIdMatcher;
import com.zalrolix.ucd.repository.UCDRepositoryFunction;
import com.zalrolix.ucd.repository.UCDTemplateRepository;
import com.zalrolix.ucd.repository.UCDUndoRedoManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction;

import app.room.queries.RoomQueryLambda;

import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.codec.language.bm.Languages;

/**
 * Predicate that delegates to one of several wrapped functions, chosen by {@code kind}.
 */
public final class FilterPredicate implements Predicate {
    /**
     * Read on every test call with no range check, so a negative value or one above 14 lands in
     * the default branch.
     */
    public final int kind;
    public final Object target;

    /**
     * Argument order is target first, then kind; the target's type is not checked here, only when
     * test casts it.
     */
    public FilterPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object input) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                return ((Boolean) ((UcdDatabaseOperation) target).invoke(input)).booleanValue();
            case 1:
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            // Kinds 2, 3 and 8 to 12 hold filter lambdas of the config and undo/redo code.
            case 2:
            case 3:
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            case 4: {
                UCDTemplateRepository templateRepository = UCDTemplateRepository.INSTANCE;
                return ((Boolean) ((UCDRepositoryFunction) target).invoke(input)).booleanValue();
            }
            case 5: {
                UCDTemplateRepository templateRepository = UCDTemplateRepository.INSTANCE;
                // The input must be a RasterObject, or the cast throws before the matcher runs.
                return ((RasterIdMatcher) target).invoke((RasterObject) input);
            }
            case 6: {
                UCDTemplateRepository templateRepository = UCDTemplateRepository.INSTANCE;
                return ((RasterIdMatcher) target).invoke((RasterObject) input);
            }
            case 7:
                return ((Boolean) ((DispatchFunction) target).invoke(input)).booleanValue();
            case 8: {
                UCDUndoRedoManager undoRedoManager = UCDUndoRedoManager.INSTANCE;
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            }
            case 9: {
                UCDUndoRedoManager undoRedoManager = UCDUndoRedoManager.INSTANCE;
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            }
            case 10: {
                UCDUndoRedoManager undoRedoManager = UCDUndoRedoManager.INSTANCE;
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            }
            case 11: {
                UCDUndoRedoManager undoRedoManager = UCDUndoRedoManager.INSTANCE;
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            }
            case 12: {
                UCDUndoRedoManager undoRedoManager = UCDUndoRedoManager.INSTANCE;
                return ((Boolean) ((Function1) target).invoke(input)).booleanValue();
            }
            case 13: {
                Set recentSearches = SearchManager.recentSearches;
                return ((Boolean) ((UcdDatabaseOperation) target).invoke(input)).booleanValue();
            }
            case 14:
                // The input must be a String, and the answer is the set's own contains result.
                return ((Languages.SomeLanguages) target).contains((String) input);
            default:
                // Reached for any kind not matched above, for example 15 or -1, which then needs a
                // RoomQueryLambda target.
                return ((Boolean) ((RoomQueryLambda) target).invoke(input)).booleanValue();
        }
    }
}
