/*
 * Prints job tickets on a paired Bluetooth serial printer, as text lines and raster signature
 * images. The constructor loads the settings, finds the bonded device whose address equals the
 * printer setting, opens an RFCOMM socket to it and starts a one-pass reader thread. The print
 * methods then write line by line through sendData, and images through print_image, into the one
 * output stream they share. If no device was found the streams stay null, so each write throws and
 * is only logged. closePrinter ends the session.
 */
package com.jaltavo.roadtrakmobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.Toast;

import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class SeewooHandler {

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothSocket mmSocket;
	private BluetoothDevice mmDevice;
	private OutputStream mmOutputStream;
	private InputStream mmInputStream;
	/**
	 * Holds the bytes of the incoming line being built by the reader thread; at 1024 bytes it is
	 * the longest line it can keep.
	 */
	private byte[] readBuffer;
	/**
	 * Next free index in readBuffer, set back to 0 each time a newline byte arrives.
	 */
	private int readBufferPosition;
	private DBManager db;
	private Context context;
	protected ConfigDBHandler configdb;
	/**
	 * Static, so every instance shares it; each constructor replaces it with the settings from
	 * ResourceManager.
	 */
	protected static SettingsTable setting = new SettingsTable();

	/**
	 * Order matters: setting must be assigned before findBT, which matches devices against
	 * setting.getPrinter(). openBT runs only when a device was found.
	 */
	public SeewooHandler(Context context, BluetoothAdapter mBluetoothAdapter) {
		System.out.println("CREATING INSTANCE OF SEWOO HANDLER");
		this.context = context;
		this.mBluetoothAdapter = mBluetoothAdapter;
		db = new DBManager(context);
		this.configdb = new ConfigDBHandler(context);
		setting = ResourceManager.getSettings();
		findBT();
		if (this.mmDevice != null) {
			try {
				openBT();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			System.out.println("MMDEVICE NOT FOUND");

	}

	public void closePrinter() {
		try {
			closeBT();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * When no device was found mmSocket is null, so the call throws; the catch shows a toast
	 * asking for Bluetooth setup and returns false.
	 */
	public boolean isConnected() {
		boolean b = false;
		try {
			b = mmSocket.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Setup Bluetooth Connection in settings?", Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}

	/**
	 * Prints the full conveyance note with runs of blank lines left for handwritten signatures,
	 * then calls plainigsDriverPrint so a shorter copy follows in the same run. sendData catches
	 * its own errors, so this catch mainly covers the company lookup, e.g. a null company stops
	 * the whole print before any line is sent.
	 */
	public void plainingsSubbiePrint(JobsTable job) {

		try {
			CompanyTable co = db.sqlite().getCompanyDetails();

			// Each sendData pauses 100 ms, so this method and the driver copy together block the
			// caller for several seconds.
			sendData(co.getCompany());

			sendData(co.getAddress1());
			sendData(co.getAddress2());
			sendData(co.getAddress3());
			sendData(co.getAddress4());
			sendData(co.getPcode());
			sendData(co.getTel());
			sendData(co.getFax());
			sendData(co.getVat());
			sendData("");
			sendData("Ticket No: " + job.getJobno());
			sendData("Job Date: " + job.getJobdate());
			sendData("---------Conveyance Note--------");
			sendData("");
			sendData("Delivery");
			// A null job field is printed as the word "null", because sendData appends a newline
			// to it by string concatenation.
			sendData(job.getSiteadd());
			sendData(job.getD_phone());
			sendData(job.getD_contact());
			sendData("");
			sendData("Collection");
			sendData(job.getColladd());
			sendData(job.getS_phone());
			sendData(job.getS_contact());
			sendData("");
			sendData("Description: " + job.getProdcode());
			sendData("Quantity: " + job.getQty());
			sendData("Vehicle Reg: " + job.getVehicle());
			sendData("Driver Name: " + job.getDriver());
			sendData("Sic Code: " + job.getSiccode());
			sendData("EWC Code: " + job.getEwccode());
			sendData("---------Notes--------");
			sendData(job.getGen_note());
			sendData(job.getDirection());
			sendData("--------SIGNATURE--------");
			sendData("Signed by Receiver/Customer");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("Print");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("Signed by Site Producer");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("Signed by driver");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			// The embedded newlines split this into five printed lines, and sendData adds one more
			// newline after the last.
			sendData("I confirm that I have fulfilled \n my duty to apply the waste hierarchy \n as required by regulation 12 \n of the Waste (England & Wales) \n Regulations 2011");
			sendData("");
			sendData("");
			sendData("");
			sendData("");
			plainigsDriverPrint(job);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints a short driver copy. It is also called at the end of plainingsSubbiePrint, so a
	 * subbie print always produces both copies.
	 */
	public void plainigsDriverPrint(JobsTable job) {
		try {
			CompanyTable co = db.sqlite().getCompanyDetails();

			sendData(co.getCompany());
			sendData(co.getTel());
			sendData("Ticket No: " + job.getJobno());
			sendData("Job Date: " + job.getJobdate());
			sendData("Site/Collection Address");
			sendData(job.getColladd());
			sendData("Delivery");
			sendData(job.getS_postcode());
			sendData("Vehicle Reg: " + job.getVehicle());
			sendData("Driver Name: " + job.getDriver());
			sendData("Description: " + job.getProdcode());
			sendData("SIC Code: " + job.getSiccode());
			sendData("EWC Code: " + job.getEwccode());
			sendData("I confirm that I have fulfilled \n my duty to apply the waste hierarchy \n as required by regulation 12 \n of the Waste (England & Wales) \n Regulations 2011");
			sendData("VAT REG: " + co.getVat());
			sendData("");
			sendData("");
			sendData("");
			sendData("");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prints a transfer note with licence lines taken from the shared settings. Each signature is
	 * printed in the order driver, collection, delivery, and only if its bitmap is not null.
	 */
	public void printJob(JobsTable job, Bitmap collectionSignature, Bitmap deliverySignature, Bitmap driverSignature) {

		try {
			CompanyTable co = db.sqlite().getCompanyDetails();

			sendData(co.getCompany());
			sendData(co.getAddress1());
			sendData(co.getAddress2());
			sendData(co.getAddress3());
			sendData(co.getAddress4());
			sendData(co.getPcode());
			sendData(co.getTel());
			// The line is skipped when the licence is null or empty, e.g. a WML of "" prints
			// nothing.
			if (!(setting.getWml() == null) && !(setting.getWml().isEmpty()))
				sendData("Waste Management Licence: " + setting.getWml());
			if (!(setting.getWcl() == null) && !(setting.getWcl().isEmpty()))
				sendData("Waste Carriers Licence: " + setting.getWcl());
			sendData("Vat Reg No: " + co.getVat());

			sendData("");
			sendData("-------From Address------");
			sendData(job.getInvname());
			sendData(job.getColladd());
			sendData("Phone: " + job.getD_phone());
			sendData("Mobile: " + job.getD_mobile());
			sendData("MWL: " + job.getD_wml());

			sendData("");
			sendData("----------SITE----------");
			sendData(job.getS_contact());
			sendData(job.getSiteadd());
			sendData("Phone: " + job.getS_phone());
			sendData("Mobile: " + job.getS_mobile());
			sendData("WML: " + job.getS_wml());

			sendData("");
			sendData("---------DETAIL --------");
			sendData("Contact: " + job.getD_contact());
			sendData("Job No: " + job.getJobno());
			sendData("Job Date: " + job.getJobdate());
			sendData("Product: " + job.getProdcode());
			sendData("SIC Code: " + job.getSiccode());
			sendData("EWC Code: " + job.getEwccode());
			sendData("Vehicle Reg: " + job.getVehicle());
			sendData("Quantity: " + job.getQty() + " " + job.getUnit());
			sendData("Time Arrived: " + job.getActualStart());
			sendData("Time Completed: " + job.getActualFinish());
			sendData("");
			sendData("----------NOTES----------");
			sendData(job.getGen_note());
			sendData("");
			if (driverSignature != null) {
				sendData("--------DRIVER SIGNATURE--------");
				print_image(driverSignature);
				sendData("");
				sendData("");
			}
			if (collectionSignature != null) {
				sendData("--------COLLECTION SIGNATURE--------");
				print_image(collectionSignature);
				sendData("");
				sendData("");
			}
			if (deliverySignature != null) {
				sendData("--------DELIVERY SIGNATURE--------");
				print_image(deliverySignature);
				sendData("");
				sendData("");
			}
			sendData("");
			sendData("Customer Name: " + job.getD_contact());
			sendData("");
			sendData("");
			sendData("");
			sendData("This transfer note forms part of your duty of \n care for the Environment \n Protection Act 1991. \n Please take care to ensure \n the information given is correct.");
			sendData("");
			sendData("");
			sendData("I confirm that I have fulfilled \n my duty to apply the waste hierarchy \n as required by regulation 12 \n of the Waste (England & Wales) \n Regulations 2011");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the first bonded device whose address string exactly equals the printer setting. With
	 * no match mmDevice stays null and the constructor skips openBT.
	 */
	private void findBT() {
		System.out.println("FINDING BT");
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

		for (BluetoothDevice device : pairedDevices) {
			if (device.getAddress().equals(setting.getPrinter())) {
				mmDevice = device;
				break;
			}
		}
		// Discovery left running slows down the RFCOMM connection that openBT makes next.
		mBluetoothAdapter.cancelDiscovery();
		System.out.println("DEVICE FOUND " + mmDevice);
	}

	/**
	 * Any earlier socket is closed first, so calling this again replaces the connection.
	 */
	private void openBT() {

		System.out.println("OPENING BT");
		try {

			if (mmSocket != null) {
				System.out.println("socket is open, closing");
				mmSocket.close();
			}
			// Standard Serial Port Profile UUID
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
			// The SPP UUID selects the printer's serial port service.
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			try {
				// A failed connect is logged and the socket closed, and the outer catch stops the
				// rest of the setup when later steps throw.
				mmSocket.connect();
			} catch (Exception e) {
				e.printStackTrace();
				mmSocket.close();
			}
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			startDataThread();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the newline that ends the printer line and pauses 100 ms after each write, so 40 lines
	 * take at least 4 seconds on the calling thread.
	 */
	private void sendData(String msg) {

		try {
			msg += "\n";
			// getBytes uses the platform default charset.
			mmOutputStream.write(msg.getBytes());
			Thread.sleep(100);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * If mmSocket is null the call throws and the exception is only logged.
	 */
	private void closeBT() {
		try {
			while (mmSocket.isConnected()) {

				mmOutputStream.close();
				mmInputStream.close();
				mmSocket.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the reader thread on the streams that openBT has just set up. readBufferPosition is
	 * reset here before the thread starts.
	 */
	private void startDataThread() {
		try {
			final byte delimiter = 10; // This is the ASCII code for a newline
										// character
			readBufferPosition = 0;
			readBuffer = new byte[1024];
			// The runnable makes one pass, not a loop. It reads only the bytes already available
			// and builds newline-delimited lines in readBuffer. It closes nothing, since closing the
			// socket's input stream closes the socket; closeBT closes them.
			Thread workerThread = new Thread(new Runnable() {
				public void run() {

					try {
						int bytesAvailable = mmInputStream.available();
						if (bytesAvailable > 0) {
							byte[] packetBytes = new byte[bytesAvailable];
							mmInputStream.read(packetBytes);
							for (int i = 0; i < bytesAvailable; i++) {
								byte b = packetBytes[i];
								// A newline ends the line: its bytes are copied out and the
								// position is reset for the next line.
								if (b == delimiter) {
									byte[] encodedBytes = new byte[readBufferPosition];
									System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
									readBufferPosition = 0;
								} else {
									try {
										readBuffer[readBufferPosition++] = b;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (IOException ex) {
					}

				}
			});

			workerThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales both axes by the current width divided by w, e.g. width 480 and w 240 give a factor
	 * of 2.0. The input bitmap is returned unchanged when w is zero or below, when the bitmap is
	 * null, or when createBitmap throws or runs out of memory.
	 */
	private static Bitmap zoomBitmapByWidth(Bitmap bitmap, int w) {
		if (w <= 0 || bitmap == null) {
			return bitmap;
		}
		int newWidth = w;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (float) width / newWidth;
		System.out.println(width + " " + newWidth + " " + scaleWidth);
		float scaleHeight = scaleWidth;
		if (scaleWidth <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} catch (Exception e) {

			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void print_image(Bitmap mBitmap) {

		// resize to a fixed size
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		// Nearest-neighbour scaling to 240 by 240 does not keep the aspect ratio. The width must
		// be a multiple of 8, because each row is packed whole bytes at a time.
		mBitmap = Bitmap.createScaledBitmap(mBitmap, 240, 240, false);

		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();

		// For 240 by 240 this gives 240/8*240+8 = 7208 bytes: 30 bytes per row for 240 rows, plus
		// the 8-byte header.
		int size = mWidth / 8 * mHeight + 8;
		byte[] codecontent = new byte[size];

		byte[] temp = new byte[mWidth / 8];
		int k = 0;
		// raster bit image command header (GS v 0)
		codecontent[k++] = 0x1d;
		codecontent[k++] = 0x76;
		codecontent[k++] = 0x30;
		codecontent[k++] = 0x00;
		// Width in bytes as low and high byte: 30 and 0 for 240 pixels.
		codecontent[k++] = (byte) (mWidth / 8);
		codecontent[k++] = (byte) 0x00;
		// Height in dots as low and high byte: 240 gives 240 and 0, and 300 would give 44 and 1.
		codecontent[k++] = (byte) (mHeight % 256);
		codecontent[k++] = (byte) (mHeight / 256);

		// pack each row into bytes, one bit per pixel, non-white pixels set
		for (int i = 0; i < mHeight; i++) {
			for (int j = 0; j < mWidth / 8; j++) {
				// Only an exact opaque white pixel (Color.WHITE, 0xFFFFFFFF) leaves its bit
				// clear. Every other colour, including fully transparent, sets the bit and prints
				// black. The leftmost pixel goes in bit 7.
				temp[j] = (byte) (128
						* (mBitmap.getPixel(j * 8, i) == Color.WHITE ? 0 : 1)
						+ 64 * (mBitmap.getPixel(j * 8 + 1, i) == Color.WHITE ? 0 : 1)
						+ 32 * (mBitmap.getPixel(j * 8 + 2, i) == Color.WHITE ? 0 : 1)
						+ 16 * (mBitmap.getPixel(j * 8 + 3, i) == Color.WHITE ? 0 : 1)
						+ 8 * (mBitmap.getPixel(j * 8 + 4, i) == Color.WHITE ? 0 : 1)
						+ 4 * (mBitmap.getPixel(j * 8 + 5, i) == Color.WHITE ? 0 : 1)
						+ 2 * (mBitmap.getPixel(j * 8 + 6, i) == Color.WHITE ? 0 : 1) + (mBitmap
						.getPixel(j * 8 + 7, i) == Color.WHITE ? 0 : 1));
			}
			// Appends the packed row after the previous rows, so rows go out top to bottom
			// straight after the header.
			for (int kk = 0; kk < mWidth / 8; kk++) {
				codecontent[k++] = temp[kk];
			}
		}
		try {
			// The whole image goes out in one write, and a failure is only logged.
			mmOutputStream.write(codecontent);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Pauses like sendData does after each line, before the next line is written.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
