package com.st.trace.viewer.core.search;

import com.st.trace.ostdecoder.data.MTTHeader;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.dialogs.SearchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * Turns the criteria of a search (or filter) dialog into the WHERE clause of a query over the
 * columns of the SocketData view, which SocketData_RAW shares, and tests one record against the
 * same criteria. Both read a record's columns as DBPersistentRepository stores them, so the clause
 * and isMatching select the same records.
 */
public class SearchUtils {

	/** The record types of each search type of the dialog. */
	private static final Map<String, long[]> TYPES = new HashMap<String, long[]>();

	/** The record type of each OST type of the dialog. */
	private static final Map<String, Long> OST_TYPES = new HashMap<String, Long>();

	static {
		TYPES.put(SearchDialog.TYPE_STRING_OST, new long[] { 11, 12, 13 });
		TYPES.put(SearchDialog.TYPE_STRING_NMF, new long[] { 5 });
		TYPES.put(SearchDialog.TYPE_STRING_CTDT, new long[] { 15 });
		TYPES.put(SearchDialog.TYPE_STRING_ASCII, new long[] { 6 });
		TYPES.put(SearchDialog.TYPE_STRING_KPT, new long[] { 10 });
		TYPES.put(SearchDialog.TYPE_STRING_MTT, new long[] { 14 });
		TYPES.put(SearchDialog.TYPE_STRING_WARNING, new long[] { 1 });
		TYPES.put(SearchDialog.TYPE_STRING_CBOX, new long[] { 7 });
		TYPES.put(SearchDialog.TYPE_STRING_PRCMU, new long[] { 8 });
		TYPES.put(SearchDialog.TYPE_STRING_SBAG, new long[] { 9 });
		TYPES.put(SearchDialog.TYPE_STRING_UNKNOWN, new long[] { 4 });
		OST_TYPES.put(SearchDialog.OST_TYPENAME_USER, 11L);
		OST_TYPES.put(SearchDialog.OST_TYPENAME_SYMBIAN, 12L);
		OST_TYPES.put(SearchDialog.OST_TYPENAME_ASCII, 13L);
	}

	/** The mask of the high 16 bits of an MTT component id, which name a predefined component. */
	private static final long MTT_COMPONENT_MASTER_MASK = 0xFFFF0000L;

	/**
	 * One criterion: an SQL condition on the columns, and the same condition on a record.
	 */
	private static final class Criterion {
		private final String sql;
		private final boolean not;
		/** The condition on a record: true, false, or null where the column holds NULL. */
		private final Function<SocketData, Boolean> test;

		private Criterion(String sql, boolean not, Function<SocketData, Boolean> test) {
			this.sql = sql;
			this.not = not;
			this.test = test;
		}
	}

	/**
	 * Builds the WHERE clause of the dialog's criteria, each one negated when its NOT toggle is
	 * set, all joined by AND.
	 *
	 * @param dialog The search or filter dialog.
	 * @return "WHERE (...) AND ...", or empty when no criterion is set.
	 */
	public static StringBuilder buildWhereQuery(SearchDialog dialog) {
		StringBuilder where = new StringBuilder();
		for (Criterion criterion : criteria(dialog)) {
			where.append(where.length() == 0 ? "WHERE " : " AND ");
			where.append(criterion.not ? "NOT (" : "(").append(criterion.sql).append(")");
		}
		return where;
	}

	/**
	 * Tells whether a record meets the dialog's criteria, as the clause of buildWhereQuery selects
	 * its row.
	 *
	 * @param dialog The search or filter dialog.
	 * @param data The record.
	 * @return true when every criterion holds.
	 */
	public static boolean isMatching(SearchDialog dialog, SocketData data) {
		for (Criterion criterion : criteria(dialog)) {
			Boolean match = criterion.test.apply(data);
			// A NULL column fails the clause whether the criterion is negated or not.
			if (match == null || match == criterion.not) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The criteria the dialog reports, the type first. The OST and MTT criteria count only while
	 * their type is selected and not negated, as the dialog enables and describes them; the type
	 * criterion then keeps the other rows out before them.
	 */
	private static List<Criterion> criteria(SearchDialog dialog) {
		List<Criterion> list = new ArrayList<Criterion>();
		final String type = dialog.getSearchType();
		if (!type.isEmpty()) {
			list.add(in(DBPersistentRepository.DB_IDX_TYPE, TYPES.getOrDefault(type, new long[0]),
					dialog.isSearchTypeNot(), data -> (long) data.type));
		}
		if (dialog.getSearchCpus().length > 0) {
			list.add(in(DBPersistentRepository.DB_IDX_STP_MASTER, longs(dialog.getSearchCpus()),
					dialog.isSearchCpusNot(), data -> data.stpHeader.master_id));
		}
		if (dialog.getSearchChannels().length > 0) {
			list.add(in(DBPersistentRepository.DB_IDX_STP_CHANNEL, longs(dialog.getSearchChannels()),
					dialog.isSearchChannelsNot(), data -> data.stpHeader.channel_id));
		}
		if (!dialog.getSearchString().isEmpty()) {
			list.add(contains(DBPersistentRepository.DB_IDX_PAYLOAD, dialog.getSearchString(),
					dialog.isCaseSensitive(), dialog.isSearchStringNot(), data -> data.payload));
		}

		if (SearchDialog.TYPE_STRING_OST.equals(type) && !dialog.isSearchTypeNot()) {
			final String ostType = dialog.getOstSearchType();
			if (!ostType.isEmpty()) {
				list.add(in(DBPersistentRepository.DB_IDX_TYPE, new long[] { OST_TYPES.get(ostType) },
						dialog.isOstSearchTypeNot(), data -> (long) data.type));
			}
			if (dialog.getOstSearchComponent() >= 0) {
				list.add(in(DBPersistentRepository.DB_IDX_OST_COMPID, new long[] { dialog.getOstSearchComponent() },
						dialog.isOstSearchComponentNot(), data -> ost(data) ? data.ostHeader.comp_id : -1L));
			}
			if (dialog.getOstSearchGroup() >= 0) {
				list.add(in(DBPersistentRepository.DB_IDX_OST_GRPID, new long[] { dialog.getOstSearchGroup() },
						dialog.isOstSearchGroupNot(), data -> ost(data) ? data.ostHeader.grp_id : -1L));
			}
			if (dialog.getOstSearchBTRCoreIds().length > 0) {
				list.add(in(DBPersistentRepository.DB_IDX_OST_BTRCOREID, longs(dialog.getOstSearchBTRCoreIds()),
						dialog.isOstSearchBTRCoreIdNot(), data -> ost(data) ? data.ostHeader.btr_core_id : -1L));
			}
			if (dialog.getOstSearchBTRCtxIds().length > 0) {
				list.add(in(DBPersistentRepository.DB_IDX_OST_BTRCTXID, dialog.getOstSearchBTRCtxIds(),
						dialog.isOstSearchBTRCtxIdNot(), data -> ost(data) ? data.ostHeader.btr_ctx_id : -1L));
			}
			if (dialog.getOstSearchBTRParentHandles().length > 0) {
				list.add(in(DBPersistentRepository.DB_IDX_OST_BTRPARENTHANDLE, dialog.getOstSearchBTRParentHandles(),
						dialog.isOstSearchBTRParentHandleNot(),
						data -> ost(data) ? data.ostHeader.btr_parent_handle : -1L));
			}
			if (dialog.getOstSearchBTRComponentHandles().length > 0) {
				// Rows other than OST user and kernel data hold NULL in this column.
				list.add(in(DBPersistentRepository.DB_IDX_OST_BTRCOMPONENTHANDLE,
						dialog.getOstSearchBTRComponentHandles(), dialog.isOstSearchBTRComponentHandleNot(),
						data -> ost(data) ? data.ostHeader.btr_component_handle : null));
			}
		}

		if (SearchDialog.TYPE_STRING_MTT.equals(type) && !dialog.isSearchTypeNot()) {
			final String command = dialog.getMttSearchCommand();
			if (!command.isEmpty()) {
				final long value = "RAW".equals(command) ? MTTHeader.COMMAND_RAW
						: Arrays.asList(MTTHeader.COMMAND_NAMES).indexOf(command);
				list.add(in(DBPersistentRepository.DB_IDX_MTT_COMMAND, new long[] { value },
						dialog.isMttSearchCommandNot(), data -> data.mttHeader.command));
			}
			final String target = dialog.getMttSearchTarget();
			if (!target.isEmpty()) {
				list.add(in(DBPersistentRepository.DB_IDX_MTT_TARGET,
						new long[] { Arrays.asList(MTTHeader.TARGET_NAMES).indexOf(target) },
						dialog.isMttSearchTargetNot(), data -> data.mttHeader.target));
			}
			final String pComponent = dialog.getMttSearchPComponent();
			if (!pComponent.isEmpty()) {
				// "[0x8001xxxx] OS21" names a predefined component; "USER" any other component.
				final String name = pComponent.substring(pComponent.indexOf(']') + 1).trim();
				final boolean user = SearchDialog.MTT_COMPNAME_USER.equals(name);
				final int index = Arrays.asList(MTTHeader.PREDEFINED_COMPONENT_NAMES).indexOf(name);
				final long[] masters = user ? MTTHeader.PREDEFINED_COMPONENT_IDS
						: new long[] { MTTHeader.PREDEFINED_COMPONENT_IDS[index] };
				list.add(in("(" + DBPersistentRepository.getName(DBPersistentRepository.DB_IDX_MTT_COMPID) + " & "
						+ MTT_COMPONENT_MASTER_MASK + ")", masters, dialog.isMttSearchPComponentNot() != user,
						data -> data.mttHeader.getComponentIdMaster()));
			}
			final Long componentId = dialog.getMttSearchComponentId();
			if (componentId != null) {
				list.add(in(DBPersistentRepository.DB_IDX_MTT_COMPID, new long[] { componentId },
						dialog.isMttSearchComponentNot(), data -> data.mttHeader.component_id));
			}
			if (!dialog.getMttSearchHint().isEmpty()) {
				list.add(contains(DBPersistentRepository.DB_IDX_MTT_HINT, dialog.getMttSearchHint(),
						dialog.isCaseSensitive(), dialog.isMttSearchHintNot(), data -> data.mttHeader.hint));
			}
			final long mask = dialog.getMttSearchLevelMask();
			if (mask >= 0) {
				list.add(new Criterion("(" + DBPersistentRepository.getName(DBPersistentRepository.DB_IDX_MTT_LEVEL)
						+ " & " + mask + ") = " + mask, dialog.isMttSearchLevelNot(),
						data -> (data.mttHeader.level & mask) == mask));
			}
		}
		return list;
	}

	/** Whether the row of data holds its OST header; other rows hold -1 and NULL there. */
	private static boolean ost(SocketData data) {
		return data.type == 11 || data.type == 12;
	}

	private static long[] longs(int[] values) {
		return IntStream.of(values).asLongStream().toArray();
	}

	/** The column holds one of the values. */
	private static Criterion in(int column, long[] values, boolean not, Function<SocketData, Long> value) {
		return in(DBPersistentRepository.getName(column), values, not, value);
	}

	private static Criterion in(String expression, long[] values, boolean not, Function<SocketData, Long> value) {
		StringBuilder sql = new StringBuilder(expression).append(" IN (");
		for (int ix = 0; ix < values.length; ++ix) {
			sql.append(ix == 0 ? "" : ", ").append(values[ix]);
		}
		return new Criterion(sql.append(")").toString(), not, data -> {
			final Long v = value.apply(data);
			return v == null ? null : LongStream.of(values).anyMatch(x -> x == v);
		});
	}

	/**
	 * The text column contains text. SQLite's LIKE ignores the case of ASCII letters only (the
	 * repository keeps case_sensitive_like off) and GLOB matches case, so the record's test folds
	 * ASCII letters only.
	 */
	private static Criterion contains(int column, String text, boolean caseSensitive, boolean not,
			Function<SocketData, String> value) {
		final String sql;
		if (caseSensitive) {
			sql = " GLOB " + literal("*" + text.replace("[", "[[]").replace("*", "[*]").replace("?", "[?]") + "*");
		} else {
			sql = " LIKE " + literal("%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%")
					+ " ESCAPE '\\'";
		}
		return new Criterion(DBPersistentRepository.getName(column) + sql, not, data -> {
			final String v = value.apply(data);
			if (v == null) {
				return null;
			}
			return caseSensitive ? v.contains(text) : foldAscii(v).contains(foldAscii(text));
		});
	}

	/** An SQL string literal: the text in quotes, its quotes doubled. */
	private static String literal(String text) {
		return "'" + text.replace("'", "''") + "'";
	}

	private static String foldAscii(String text) {
		char[] chars = text.toCharArray();
		for (int ix = 0; ix < chars.length; ++ix) {
			if (chars[ix] >= 'A' && chars[ix] <= 'Z') {
				chars[ix] += 'a' - 'A';
			}
		}
		return new String(chars);
	}
}
