package com.st.trace.viewer.core.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

	class MTTUserComponentsRunnable implements Runnable {
		/**
		 * constructor
		 * 
		 * @param job
		 *            job we have to associate
		 */
		MTTUserComponentsRunnable(final SearchDialog.MTTUserComponentsJob job) {
			this.job = job;
		}

		/**
		 * job
		 */
		final SearchDialog.MTTUserComponentsJob job;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// check the combo status
			if (job.combo != null) {
				// The runnable runs later on the UI thread, by which time the combo may have been
				// disposed.
				if (!job.combo.isDisposed()) {
					// fill names
					List<String> items = new ArrayList<String>(job.userComponents.size() + 1);
					// The empty first item allows selecting no component, and it stays first after
					// sorting.
					items.add(""); //$NON-NLS-1$
					// for each single user component id
					for (Integer id : job.userComponents.keySet()) {
						// compute the label
						final String label = String.format("[0x%08x] ", id) + job.userComponents.get(id); //$NON-NLS-1$
						items.add(label);
						// add this id in the data associate to the computed name
						job.combo.setData(label, id);
					}
					// The zero-padded hex prefix makes text order follow id order for non-negative
					// ids.
					Collections.sort(items);
					// update combo items
					job.combo.setItems(items.toArray(new String[items.size()]));
				}
			}
		}
	}
