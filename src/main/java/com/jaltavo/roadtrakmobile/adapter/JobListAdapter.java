/*
 * Turns a list of JobsTable records into rows of one shared layout, whose fields depend on the
 * program stored in ResourceManager. getView inflates a row once and caches every view of both the
 * Roadtrak and Banksman blocks in a ViewHolder. On every call it refills that row from the job at
 * the given position. The program defaults to ROADTRAK only when a row is first inflated. Row
 * colour comes from the job's pda status and, for Banksman, from whether the haul notes contain
 * this device's Android ID.
 */
package com.jaltavo.roadtrakmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavo.roadtrakmobile.R;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobItemsTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class JobListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater = null;
	private List<JobsTable> jobsList;

	/**
	 * The list is kept by reference, so getCount and getView always read the caller's current list
	 * contents.
	 */
	public JobListAdapter(Activity activity, List<JobsTable> jobs) {
		this.activity = activity;

		jobsList = jobs;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * If size() throws, for example because the list is null, the catch turns that into -1.
	 */
	public int getCount() {
		try {
			return jobsList.size();

		} catch (Exception e) {

			return -1;
		}

	}

	/**
	 * Callers receive the JobsTable at that position as a plain Object and must cast it.
	 */
	public Object getItem(int position) {
		return jobsList.get(position);
	}

	/**
	 * The id is simply the position, so a job's id changes whenever the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	// The view holder class, for holding the references of the views of a
	// row.
	private class ViewHolder {

		/**
		 * Views for every program are looked up, whichever block is shown, so one holder type
		 * serves every program.
		 */
		TextView txt_Cust1, txt_Job1, txt_Date1, txt_desc, txt_prodname1,
				txt_qty, txt_address, txt_address2, txt_Cont, txt_CT,
				txt_po, txt_ewc;

		// Banksman fields
		public TextView item_ticket_no;
		public TextView item_status;
		public TextView item_waste_desc;
		public TextView item_customer;
		public TextView item_registration;

		/**
		 * Receives the status colour: the Roadtrak block for ROADTRAK, the outer container for any
		 * other program.
		 */
		RelativeLayout container;

	}

	// The getview method responsible for the displying what you want to show in
	// view.
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Checking whether the view is null.
		if (convertView == null) {

			// Creating a new view which is inflating by a layout.
			convertView = inflater.inflate(R.layout.midweigh_job_list, parent,
					false);

			// Only the current program's block is switched to VISIBLE. The other block keeps the
			// visibility the layout gives it.
			holder = new ViewHolder();
			// initializing the instance variables and enable visibility
			// according to the program. Roadtrak, Banksman etc..
			if (ResourceManager.getProgram() == null)
				ResourceManager.setProgram(Program.ROADTRAK);

			if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
				convertView.findViewById(R.id.rlRoadtrak).setVisibility(
						View.VISIBLE);
			} else if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
				convertView.findViewById(R.id.rlBanksman).setVisibility(
						View.VISIBLE);
			}

			// Roadtrak fields
			holder.txt_Cust1 = convertView
					.findViewById(R.id.txt_jj_cust);
			holder.txt_address = convertView
					.findViewById(R.id.txt_jj_Add);
			holder.txt_Job1 = convertView
					.findViewById(R.id.txt_jj_Jobno);
			holder.txt_Date1 = convertView
					.findViewById(R.id.txt_jj_Ddate);
			holder.txt_prodname1 = convertView
					.findViewById(R.id.txt_jj_Prod);
			holder.txt_qty = convertView
					.findViewById(R.id.txt_jj_qty);
			holder.txt_Cont = convertView
					.findViewById(R.id.txt_jj_contact);
			holder.txt_CT = convertView
					.findViewById(R.id.txt_Complete);
			holder.txt_address2 = convertView
					.findViewById(R.id.txt_jj_Add2);

			holder.txt_po = convertView.findViewById(R.id.txt_jj_po);
			holder.txt_ewc = convertView
					.findViewById(R.id.txt_jj_ewc);
			holder.txt_desc = convertView
					.findViewById(R.id.txt_jj_desc);

			// Banksman fields
			holder.item_ticket_no = convertView
					.findViewById(R.id.item_ticket_no);
			holder.item_status = convertView
					.findViewById(R.id.item_status);
			holder.item_waste_desc = convertView
					.findViewById(R.id.item_waste_desc);
			holder.item_customer = convertView
					.findViewById(R.id.item_customer);
			holder.item_registration = convertView
					.findViewById(R.id.item_reg);

			// Roadtrak colours its own block, other programs the container
			if (ResourceManager.getProgram().equals(Program.ROADTRAK))
				holder.container = convertView
						.findViewById(R.id.rlRoadtrak);
			else
				holder.container = convertView
						.findViewById(R.id.container);

			convertView.setTag(holder);

		} else {
			// if the view was already inflated then reuse the view.
			holder = (ViewHolder) convertView.getTag();

		}

		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		SimpleDateFormat dateformat4 = new SimpleDateFormat("dd/MM/yyyy",
				Locale.ENGLISH);
		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

		// The program is read again on every bind, so the branch below follows the current value
		// of ResourceManager.getProgram().
		JobsTable job = jobsList.get(position);

		if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {

			// Concatenating with "" makes a String, so setText receives text whatever type the job
			// number has.
			holder.txt_Job1.setText(job.getJobno() + "");

			// The customer name may carry HTML markup, which fromHtml renders as styled text.
			holder.txt_Cust1.setText(Html.fromHtml(job.getInvname()));

			// The job date must not be null. An empty date clears whatever text the recycled row
			// already had.
			if (!job.getJobdate().equals("")) {
				try {
					holder.txt_Date1.setText(job.getJobdate());

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else
				holder.txt_Date1.setText("");
			// Status "Z" gives dark red, "T" gives white, and any other code, e.g. "P", gives
			// light blue.
			if (job.getPdastatus().equals("Z")) {
				holder.container.setBackgroundColor(activity.getResources()
						.getColor(android.R.color.holo_red_dark));
			} else {
				if (job.getPdastatus().equals("T"))
					holder.container.setBackgroundColor(activity.getResources()
							.getColor(android.R.color.white));
				else
					holder.container.setBackgroundColor(activity.getResources()
							.getColor(android.R.color.holo_blue_light));
			}
			// Each bind runs one job-items query and lists every product code followed by ", ".
			// The quantities are summed as they are, so 2.5 and 1.5 show as 4.0.
			if (ResourceManager.getSettings().isMultiitem()) {
				// Items are fetched by the job number, so a job with no items shows an empty
				// product text and 0.0.
				Iterator<JobItemsTable> iter = ResourceManager.getDb()
						.sqlite().getJobItems(job.getJobno()).iterator();
				String products = "";
				double qty = 0;
				while (iter.hasNext()) {
					JobItemsTable item = iter.next();
					products = products + item.getProdcode() + ", ";
					qty = qty + item.getQty();
				}
				holder.txt_prodname1.setText(products);
				// String.valueOf keeps the quantity from being taken as a resource id.
				holder.txt_qty.setText(String.valueOf(qty));
			} else {
				// Without the multi-item setting, the job's own description and quantity are
				// shown, and no database query runs.
				holder.txt_prodname1.setText(job.getProddesc());
				holder.txt_qty.setText("Qty: " + job.getQty());
			}
			holder.txt_Cont.setText(job.getD_contact());
			holder.txt_address.setText("Collect: " + job.getColladd());
			holder.txt_address2.setText("Deliver:" + job.getSiteadd());
			holder.txt_CT.setText(Html.fromHtml(job.getHtmlComplete()));

			holder.txt_po.setText(job.getCustorder());
			holder.txt_ewc.setText(job.getEwccode());
			holder.txt_desc.setText(job.getEwcdesc());

		} else if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {

			String status = job.getPdastatus(); // ticket status

			// Only P, B and T map to labels. Any other code, e.g. "Z", shows "Something went Wrong
			// Z".
			switch (status) {
			case "P":
				status = "New";
				break;

			case "B":
				status = "In Progress";
				break;

			case "T":
				status = "Complete (Ready to Sync)";
				break;

			default:
				status = "Something went Wrong " + job.getPdastatus();
			}

			holder.item_status.setText(status);

			// Checks run in order: an in-progress ticket is always white, whatever its notes say.
			// Otherwise notes containing this device's ID give green, other non-empty notes give
			// light red, and empty notes give light blue.
			if (job.getPdastatus().equals("B"))
				holder.container.setBackgroundColor(activity.getResources()
						.getColor(android.R.color.white));
			else if (job.getHaulnotes().contains(
					Settings.Secure.getString(activity.getContentResolver(),
							Settings.Secure.ANDROID_ID)))
				holder.container.setBackgroundColor(activity.getResources()
						.getColor(android.R.color.holo_green_dark));
			else if (!job.getHaulnotes().equals("")
					&& !job.getHaulnotes().contains(
							Settings.Secure.getString(
									activity.getContentResolver(),
									Settings.Secure.ANDROID_ID)))
				holder.container.setBackgroundColor(activity.getResources()
						.getColor(android.R.color.holo_red_light));
			else
				holder.container.setBackgroundColor(activity.getResources()
						.getColor(android.R.color.holo_blue_light));

			holder.item_ticket_no.setText(String.valueOf(job.getTicketno()));
			holder.item_customer.setText(job.getInvname());
			holder.item_waste_desc.setText(job.getEwcdesc());
			holder.item_registration.setText(job.getVehicle());

		} else if (ResourceManager.getProgram().equals(Program.SERVTRAK)) {
			// SERVTRAK shows the raw status code with no label mapping.
			String status = job.getPdastatus(); // ticket status

			// Job 57 shows as "[57]" followed directly by the IMEI text.
			String jobDetails = "[" + job.getJobno() + "]" + job.getImei();

			holder.item_ticket_no.setText(jobDetails);
			holder.item_status.setText(status);
			// These three views are set to GONE so they take no space. They are never set back to
			// visible within this adapter.
			holder.item_waste_desc.setVisibility(View.GONE);
			holder.item_customer.setVisibility(View.GONE);
			holder.item_registration.setVisibility(View.GONE);

		} else
			System.err.println("JobListAdapter program not sett");

		// When no program branch matches, the row is returned as it was inflated or as it was last
		// bound.
		return convertView;
	}

	/**
	 * Parses aDate with the pattern aFormat, then renders the result through Android's
	 * DateFormat.format with the fixed pattern shown.
	 */
	private String stringToDate(String aDate, String aFormat) {

		SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
		String stringDate = "";

		try {

			stringDate = DateFormat.format("dd-mm-yyyy", simpledateformat.parse(aDate)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string that fails to parse prints a stack trace and yields "", so callers never see
		// the ParseException.
		return stringDate;
	}

}
