/*
 * Builds a PDF status report for one network node, with charts of its measurements, and returns
 * the finished PDF as a Base64-encoded byte stream. generateReport stores the measurements service
 * and node DAO in static fields and opens an iText document over an in-memory buffer. It then
 * writes a coloured header band, a table of node properties and JFreeChart time-series charts,
 * each placed at fixed absolute page coordinates. Three request builders turn a duration code such
 * as "1d" or "2w" into a query window with a five-minute step. The chart builders send those
 * requests through the stored service and turn the response columns into series, and
 * writeChartToPDF renders each chart into a PDF template.
 */
package org.branotec.web.rest.support;

import com.itextpdf.awt.PdfGraphics2D;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.branotec.netmgt.dao.api.NodeDao;
import org.branotec.netmgt.measurements.api.MeasurementsService;
import org.branotec.netmgt.measurements.api.exceptions.MeasurementException;
import org.branotec.netmgt.measurements.model.Expression;
import org.branotec.netmgt.measurements.model.QueryRequest;
import org.branotec.netmgt.measurements.model.QueryResponse;
import org.branotec.netmgt.measurements.model.Source;
import org.branotec.netmgt.model.OnmsNode;
import org.branotec.web.rest.v2.NodeRestService;

@SuppressWarnings("deprecation")
public class PdfReportGenerator {

	/**
	 * Rewritten at the start of every generateReport call and read by every chart builder when it
	 * runs its query, so all of them use whichever service the latest call stored.
	 */
	private static MeasurementsService service;
	/**
	 * Set by generateReport and used only there, to look up the remote nodes whose pages follow
	 * the main node's pages.
	 */
	private static NodeDao m_dao;

	/**
	 * The page layout is fixed. Page 1 holds the header, the property table and two throughput
	 * charts. An optional second page holds latency, CPU, memory and temperature charts, and an
	 * optional third page holds packet, error, byte and CRC charts. Each remote node then gets one
	 * or more pages of link charts. The return value is Base64 text of the PDF bytes, not raw PDF.
	 */
	public static ByteArrayInputStream generateReport(MeasurementsService ser,NodeDao dao,OnmsNode node,String imageUrl,NodeRestService.ReportJson reportJson) {

		Document document = null;
		PdfWriter writer = null;
		m_dao = dao;
		service = ser;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// createWriter binds a writer to the document and opens it, so it has to run after
			// createDocument and before anything is added to the document.
			document = PdfReportGenerator.createDocument(out);
			writer = PdfReportGenerator.createWriter(document, out);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}

		// No new page is requested here because a freshly opened document is already on page 1.
		drawHeader(document,writer,false,node,imageUrl,reportJson.getDuration());
		PdfPTable table = PdfReportGenerator.createTable(node,false);
		try {
			document.add(table);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// An empty, borderless two-cell table followed by a newline gives vertical space between
		// the property table and the charts.
		PdfPTable invTable=invTable();
		try {
			document.add(invTable);
			document.add(Chunk.NEWLINE);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// Charts are positioned absolutely in points from the bottom-left of the 612x792 page.
		// These two sit at y=410 and y=150, under the table.
		JFreeChart chart1 = createThroughputData(node, "txthroughput,rxthroughput", "Throughput(Wireless)",reportJson.getDuration());
		writeChartToPDF(chart1, writer, document, 800, 300, 20, 410);
		chart1 = createThroughputData(node, "etxthroughput,erxthroughput", "Throughput(Ethernet)",reportJson.getDuration());
		writeChartToPDF(chart1, writer, document, 800, 300, 20, 150);

		// Four vertical slots, from top to bottom, for 200-high charts. l counts the slots already
		// used, so with all four flags set the charts land at 570, 390, 220 and 40.
		int[] ypos1 = {570,390,220,40};
		int l=0;
		// A new page is started only when at least one chart of this group will be drawn, so no
		// blank page appears.
		if(reportJson.isIcmp() || reportJson.isCpu() || reportJson.isMemory() || reportJson.isTemp()) {
			drawHeader(document, writer,reportJson.getDuration(), true, node, imageUrl);
		}
		if(reportJson.isIcmp()) {
			chart1 = createICMPQuery(node, node.getPrimaryIP(), "Latency", reportJson.getDuration(), "Latency", "in ms",false);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos1[l++]);
		}
		if(reportJson.isCpu()) {
			chart1 = createSingleSeriesGraph(node,"nodecpu","CPU",reportJson.getDuration(),"CPU","in %",false);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos1[l++]);
		}
		if(reportJson.isMemory()) {
			chart1 = createSingleSeriesGraph(node,"nodememory","Memory",reportJson.getDuration(),"Memory","in %",false);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos1[l++]);
		}
		if(reportJson.isTemp()) {
			chart1 = createSingleSeriesGraph(node,"cputemperature","Temperature",reportJson.getDuration(),"Temperature","Temperature",false);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos1[l++]);
		}
		int[] index = {0,1,2,3};
		// The same four slot positions are reused on the next page.
		int[] ypos = {570,390,220,40};
		if(reportJson.isTransmitPac() || reportJson.isPhyErr() || reportJson.isEtransBytes() || reportJson.isCrc()) {
			drawHeader(document, writer,reportJson.getDuration(), true, node, imageUrl);
			// l goes back to the top slot only when a fresh page has just been started for this
			// group.
			l=0;
		}
		if(reportJson.isTransmitPac()) {
			chart1 = createDoubleSeriesGraph(node,"txtotalpackets,rxtotalpackets","Packets (Wireless)",reportJson.getDuration(),"Transmit Packets","Receive Packets","No of packets",true,true);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos[l++]);	
		}
		if(reportJson.isPhyErr()) {
			chart1 = createDoubleSeriesGraph(node,"phyerrors,mpduerrors","Errors (Wireless)",reportJson.getDuration(),"Physical Errors","CRC Errors","No of Errors",true,false);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos[l++]);
		}
		if(reportJson.isEtransBytes()) {
			chart1 = createDoubleSeriesGraph(node,"etxtotalbytes,erxtotalbytes","Bytes (Ethernet)",reportJson.getDuration(),"Transit Bytes(Mb)","Receive Bytes(Mb)","No of MBytes",true,true);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos[l++]);
		}
		if(reportJson.isCrc()) {
			chart1 = createSingleSeriesGraph(node,"ecrcerrors","CRC Errors (Ethernet)",reportJson.getDuration(),"CRC Errors","No of Errors",true);
			writeChartToPDF(chart1, writer, document, 800, 200, 20, ypos[l++]);
		}

		// An "ap" node lists every subscriber node the DAO finds for it. Any other node that has a
		// remote id gets a one-element list holding its partner. Otherwise the list stays null and
		// no remote pages are written.
		List<OnmsNode> remoteList = null;
		if("ap".equalsIgnoreCase(node.getRadioMode())) {
			remoteList = m_dao.findSUsForAP(node.getId());	
		}else if(node.getRemoteId()!=null){
			OnmsNode n = m_dao.get(node.getRemoteId().getId());
			remoteList = new ArrayList<>();
			remoteList.add(n);
		}


		if(remoteList!=null && remoteList.size()>0) {	
			// Each remote node starts on a new page. buildPDF fills the upper part of that page
			// with the remote's table and a throughput chart at y=450, and the link charts follow
			// below it.
			for(OnmsNode n : remoteList) {
				drawHeader(document, writer,reportJson.getDuration(), true, n, imageUrl);
				PdfReportGenerator.buildPDF(document, writer, n,reportJson.getDuration());
				// Starts at slot 2 (y=220) because the throughput chart from buildPDF occupies the
				// upper slots. Paired charts only ever start at slot 0 or 2, and each i>3 check
				// moves to a new page once i passes 3, so ypos is never indexed past 3.
				int i=2;
				if(reportJson.isRssi()) {
					List<String> legList = new ArrayList<>();
					legList.add("A1");
					legList.add("A2");
					String wifiMac = n.getWifiMacAddress();
					// Colons are stripped from the remote's wireless MAC to build the association
					// key. The query uses the local node's id together with the remote's MAC.
					wifiMac=wifiMac.replaceAll(":", "");
					JFreeChart chart = createLinkData2(node.getId(), wifiMac, "lsiga1,lsiga2", legList, "RSSI(Local)", "in dB", reportJson.getDuration(),true);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
					chart = createLinkData2(node.getId(), wifiMac, "rsiga1,rsiga2", legList, "RSSI(Remote)", "in dB", reportJson.getDuration(),true);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
				}
				// Example: RSSI writes slots 2 and 3, leaving i=4, so a new page is started and i
				// returns to 0 before SNR. When RSSI is off, i stays 2 and SNR fills slots 2 and
				// 3.
				if(i>3) {
					drawHeader(document, writer,reportJson.getDuration(), true, n, imageUrl);
					i=0;
				}
				if(reportJson.isSnr()) {
					List<String> legList = new ArrayList<>();
					legList.add("A1");
					legList.add("A2");
					String wifiMac = n.getWifiMacAddress();
					wifiMac=wifiMac.replaceAll(":", "");
					JFreeChart chart = createLinkData2(node.getId(), wifiMac, "lsnra1,lsnra2", legList, "SNR(Local)", "in dB", reportJson.getDuration(),false);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
					chart = createLinkData2(node.getId(), wifiMac, "rsnra1,rsnra2", legList, "SNR(Remote)", "in dB", reportJson.getDuration(),false);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
				}
				if(i>3) {
					drawHeader(document, writer,reportJson.getDuration(), true, n, imageUrl);
					i=0;
				}
				if(reportJson.isMcs()) {	
					List<String> legList = new ArrayList<>();
					legList.add("local");
					legList.add("remote");
					String wifiMac = n.getWifiMacAddress();
					wifiMac=wifiMac.replaceAll(":", "");
					// One series comes from the local column and one from the remote column, and
					// the axis label is empty.
					JFreeChart chart = createLinkData2(node.getId(), wifiMac, "lmcs,rmcs", legList, "MCS", "", reportJson.getDuration(),false);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
				}
				if(i>3) {
					drawHeader(document, writer,reportJson.getDuration(), true, n, imageUrl);
					i=0;
				}
				if(reportJson.isLutil()) {
					List<String> legList = new ArrayList<>();
					legList.add("In");
					legList.add("Out");
					String wifiMac = n.getWifiMacAddress();
					wifiMac=wifiMac.replaceAll(":", "");
					JFreeChart chart = createLinkData2(node.getId(), wifiMac, "in,out", legList, "Utilization", "in %", reportJson.getDuration(),false);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
				}
				if(i>3) {
					drawHeader(document, writer,reportJson.getDuration(), true, n, imageUrl);
					i=0;
				}
				if(reportJson.isBiterr()) {
					List<String> legList = new ArrayList<>();
					legList.add("local");
					legList.add("remote");
					String wifiMac = n.getWifiMacAddress();
					wifiMac=wifiMac.replaceAll(":", "");
					JFreeChart chart = createLinkData2(node.getId(), wifiMac, "lerr,rerr", legList, "Bit Err", "Bit Err", reportJson.getDuration(),false);
					writeChartToPDF(chart, writer, document, 700, 200, 20, ypos[i++]);
				}
				if(i>3) {
					drawHeader(document, writer,reportJson.getDuration(), true, n, imageUrl);
					i=0;
				}
				// Latency for the remote node is queried using the remote's own id and primary IP,
				// not the local node's.
				if(reportJson.isIcmp()) {
					chart1 = createICMPQuery(n, n.getPrimaryIP(), "Latency", reportJson.getDuration(), "Latency", "in ms",false);
					writeChartToPDF(chart1, writer, document, 700, 200, 20, ypos[i++]);
				}
			}
		}

		// Closing the document flushes the remaining PDF content into out, so the bytes must be
		// read after this call.
		document.close();
		byte[] arra = out.toByteArray();
		
		// Example: the 4-byte PDF prefix "%PDF" becomes the 8 characters "JVBERg==", so callers
		// must decode the stream before they can treat it as a PDF.
		byte[] encoded = Base64.getEncoder().encode(arra);
		return new ByteArrayInputStream(encoded);
	}

	/**
	 * Draws the chart into a width x height template, wraps the template as an image, shrinks it
	 * to fit 550x200 keeping its aspect ratio and places it at (xPos, yPos). Example: an 800x300
	 * chart scales by min(550/800, 200/300) = 0.667 to about 533x200. A 700x200 chart scales by
	 * 0.786 to 550x157.
	 */
	private static void writeChartToPDF(JFreeChart chart,PdfWriter writer,Document document,int width,int height,int xPos,int yPos) {
		PdfContentByte contentByte = writer.getDirectContent();
		PdfTemplate template = contentByte.createTemplate(width,height);
		Graphics2D graphics2d = new PdfGraphics2D(template, width, height);
		Rectangle2D rectangle2d = new Rectangle2D.Double(0, 0, width,height);
		Rectangle2D emptySpace = new Rectangle2D.Double(0, 0, width, 100);
		// Both draws go into the same template. The second one covers the full template area.
		chart.draw(graphics2d, emptySpace);
		chart.draw(graphics2d, rectangle2d);
		// The Graphics2D must be disposed before the template is turned into an image, so that the
		// drawing is finished on the template.
		graphics2d.dispose();
		try {
			Image image = Image.getInstance(template);
			float w = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
			image.scaleToFit(550, 200);
			image.setAbsolutePosition( xPos, yPos);
			document.add(image);
		} catch (DocumentException e) {
			// If adding the image fails, the template is stamped directly onto the current page at
			// (5,5) instead of the requested position.
			contentByte.addTemplate(template,5,5);
		}
	}
	/**
	 * Charts two counter-style columns from one query. Each plotted point is the change from
	 * sample i to sample i+1 when isDelta is set, so n timestamps give n-1 points. The response
	 * must hold at least two columns and as many values per column as timestamps. Positive values
	 * are rounded to two decimals. If the query throws, the chart is drawn with empty series.
	 */
	private static JFreeChart createDoubleSeriesGraph(OnmsNode node,String attribute,String title,String duration,String seriesLabel1,String seriesLabel2,String yAxisLabel,boolean isDelta, boolean twoDecimals) {
		QueryRequest request = requestData(node.getId(), attribute,duration);
		QueryResponse queryResponse = null;
		try {
			queryResponse = service.query(request);
		} catch (MeasurementException e) {
			e.printStackTrace();
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		TimeSeries series1 = new TimeSeries(seriesLabel1);
		TimeSeries series2 = new TimeSeries(seriesLabel2);
		DecimalFormat df2 = new DecimalFormat("#.##");
		boolean allValuesAreZero=true;
		if(queryResponse!=null) {
			long[] timeStamps = queryResponse.getTimestamps();
			QueryResponse.WrappedPrimitive[] wrappedPrimitives = queryResponse.getColumns();
			QueryResponse.WrappedPrimitive primitive1 = wrappedPrimitives[0];
			double[] values = primitive1.getList();
			QueryResponse.WrappedPrimitive primitive2 = wrappedPrimitives[1];
			double[] values1 = primitive2.getList();
			// The loop stops one short of the end because each point also reads the following
			// sample.
			for(int i = 0; i < timeStamps.length-1; i++) {
				Millisecond date = new Millisecond(new Date(timeStamps[i]));
				double s1=0.0,s2=0.0;
				s1 = deltaValue(values[i],values[i+1],isDelta);
				s2 = deltaValue(values1[i], values1[i+1],isDelta);
				if(s1>0)
					s1 = Double.parseDouble(df2.format(s1));
				if(s2>0)
					s2 = Double.parseDouble(df2.format(s2));
				if(s1!=0 || s2!=0) {
					allValuesAreZero=false;
				}
				series1.add(date, s1); 
				series2.add(date,s2);
			}
		}
		dataset.addSeries(series1);
		dataset.addSeries(series2);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title,"Date",yAxisLabel,dataset);
		chart.getTitle().setFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getLegend().setItemFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getXYPlot().getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYPlot plot = chart.getXYPlot();

		// When every point is zero the axis is fixed at 0 to 100, so an empty chart still shows a
		// usable scale.
		if(allValuesAreZero) {
			plot.getRangeAxis().setRange(0,100);
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		// Only "1d" and "1h" show clock time alone on the date axis. Every other duration also
		// shows month and day, because its window spans several days.
		if(!"1d".equalsIgnoreCase(duration) && !"1h".equalsIgnoreCase(duration))
			format = new SimpleDateFormat("MMM-dd HH:mm");
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(format);
		// The value axis is pinned to start at 0, and auto-ranging is then turned off so later
		// data changes do not rescale it.
		plot.getRangeAxis().setLowerBound(0);
		plot.getRangeAxis().setAutoRange(false);
		plot.getRangeAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		plot.getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		// Lines are drawn without point markers. Series colours are 0 red, 1 green and 2 purple,
		// and only the throughput chart has a third series.
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		renderer.setSeriesPaint( 0 , Color.RED );
		renderer.setSeriesPaint( 1 , Color.GREEN );
		renderer.setSeriesPaint( 2 , new Color(102,51,153) );
		renderer.setSeriesStroke( 0 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 1 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 2 , new BasicStroke( 1f ) );
		plot.setOutlinePaint(Color.WHITE);
		plot.setOutlineStroke(new BasicStroke(1.0f));

		plot.setRenderer(renderer);			

		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.black);
		return chart;
	}

	/**
	 * Without isDelta, returns value1 with NaN read as 0. With isDelta, returns value2 - value1
	 * only when both are non-zero and value2 is larger, and otherwise 0. Examples: 100 then 160
	 * gives 60, 160 then 20 gives 0, and NaN then 50 gives 0.
	 */
	private static double deltaValue(double value1,double value2,boolean isDelta) {
		double s1=0.0,s2=0.0;
		if(!Double.isNaN(value1)) 
			s1 = value1;

		if(isDelta) {
			if(!Double.isNaN(value2)) 
				s2 = value2;
			if(s1!=0 && s2!=0 && s2>s1)
				s1 = s2 - s1;
			else
				s1=0.0;
		}
		return s1;	
	}

	/**
	 * Charts latency for the given IP address. The request divides raw readings by 1000, the first
	 * response column is plotted, and the loop drops the last sample as the double-series builder
	 * does. Values are rounded to two decimals, and any value above 100 is plotted as 0, so 153.2
	 * appears as 0.
	 */
	private static JFreeChart createICMPQuery(OnmsNode node,String attribute,String title,String duration,String seriesLabel,String yAxisLabel,boolean isDelta) {
		QueryRequest request = requestICMPData(node.getId(), attribute,duration);
		QueryResponse queryResponse = null;
		try {
			queryResponse = service.query(request);
		} catch (MeasurementException e) {
			e.printStackTrace();
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		TimeSeries series1 = new TimeSeries(seriesLabel);
		if(queryResponse!=null) {
			long[] timeStamps = queryResponse.getTimestamps();
			QueryResponse.WrappedPrimitive[] wrappedPrimitives = queryResponse.getColumns();
			QueryResponse.WrappedPrimitive primitive1 = wrappedPrimitives[0];
			double[] values = primitive1.getList();
			DecimalFormat df2 = new DecimalFormat("#.###");
			for(int i = 0; i < timeStamps.length-1; i++) {
				Millisecond date = new Millisecond(new Date(timeStamps[i]));
				double s1=0.0;
				s1 = deltaValue(values[i],values[i+1],isDelta);
				// Setting the maximum fraction digits to 2 overrides the three places allowed by
				// the "#.###" pattern, so 1.2345 is formatted as "1.23".
				df2.setMaximumFractionDigits(2);
				s1 = Double.parseDouble(df2.format(s1));
				if(s1>100)
					s1=0.0;
				series1.add(date, s1);
			}
		}
		dataset.addSeries(series1);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title,"Date",yAxisLabel,dataset);
		chart.getTitle().setFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getLegend().setItemFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getXYPlot().getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYPlot plot = chart.getXYPlot();

		// A series whose highest value is zero gets a fixed 0 to 100 axis, as in the other
		// builders.
		if(series1.getMaxY()==0) {
			plot.getRangeAxis().setRange(0,100);
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		if(!"1d".equalsIgnoreCase(duration) && !"1h".equalsIgnoreCase(duration))
			format = new SimpleDateFormat("MMM-dd HH:mm");
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(format);
		plot.getRangeAxis().setLowerBound(0);
		plot.getRangeAxis().setAutoRange(false);
		plot.getRangeAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		plot.getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		renderer.setSeriesPaint( 0 , Color.RED );
		renderer.setSeriesPaint( 1 , Color.GREEN );
		renderer.setSeriesPaint( 2 , new Color(102,51,153) );
		renderer.setSeriesStroke( 0 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 1 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 2 , new BasicStroke( 1f ) );
		plot.setOutlinePaint(Color.WHITE);
		plot.setOutlineStroke(new BasicStroke(1.0f));

		plot.setRenderer(renderer);			

		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.black);
		return chart;
	}

	/**
	 * Charts one column from the node's SNMP data. Only "nodecpu" values are rounded and have
	 * readings above 100 replaced with 0. The axis range is then chosen from the attribute name.
	 */
	private static JFreeChart createSingleSeriesGraph(OnmsNode node,String attribute,String title,String duration,String seriesLabel,String yAxisLabel,boolean isDelta) {
		QueryRequest request = requestData(node.getId(), attribute,duration);
		QueryResponse queryResponse = null;
		try {
			queryResponse = service.query(request);
		} catch (MeasurementException e) {
			e.printStackTrace();
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		TimeSeries series1 = new TimeSeries(seriesLabel);
		if(queryResponse!=null) {
			long[] timeStamps = queryResponse.getTimestamps();
			QueryResponse.WrappedPrimitive[] wrappedPrimitives = queryResponse.getColumns();
			QueryResponse.WrappedPrimitive primitive1 = wrappedPrimitives[0];
			double[] values = primitive1.getList();
			DecimalFormat df2 = new DecimalFormat("#.##");
			for(int i = 0; i < timeStamps.length-1; i++) {
				Millisecond date = new Millisecond(new Date(timeStamps[i]));
				double s1=0.0;
				s1 = deltaValue(values[i],values[i+1],isDelta);
				if("nodecpu".equalsIgnoreCase(attribute)) {	
					df2.setMaximumFractionDigits(2);
					s1 = Double.parseDouble(df2.format(s1));
					if(s1>100)
						s1=0.0;
				}
				series1.add(date, s1);
			}
		}
		dataset.addSeries(series1);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title,"Date",yAxisLabel,dataset);
		chart.getTitle().setFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getLegend().setItemFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getXYPlot().getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYPlot plot = chart.getXYPlot();

		if(series1.getMaxY()==0) {
			plot.getRangeAxis().setRange(0,100);
		}
		// These fixed ranges run after the all-zero check, so CPU and memory always show 0 to 100
		// and temperature always shows 0 to 150, whatever the data.
		if("nodecpu".equalsIgnoreCase(attribute) || "nodememory".equalsIgnoreCase(attribute)) {
			plot.getRangeAxis().setRange(0,100);
		}
		if("cputemperature".equalsIgnoreCase(attribute)) {
			plot.getRangeAxis().setRange(0,150);
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		if(!"1d".equalsIgnoreCase(duration) && !"1h".equalsIgnoreCase(duration))
			format = new SimpleDateFormat("MMM-dd HH:mm");
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(format);
		plot.getRangeAxis().setLowerBound(0);
		plot.getRangeAxis().setAutoRange(false);
		plot.getRangeAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		plot.getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		renderer.setSeriesPaint( 0 , Color.RED );
		renderer.setSeriesPaint( 1 , Color.GREEN );
		renderer.setSeriesPaint( 2 , new Color(102,51,153) );
		renderer.setSeriesStroke( 0 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 1 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 2 , new BasicStroke( 1f ) );
		plot.setOutlinePaint(Color.WHITE);
		plot.setOutlineStroke(new BasicStroke(1.0f));

		plot.setRenderer(renderer);			

		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.black);
		return chart;
	}

	/**
	 * Strokes a purple line between the two points on the direct content layer. The header uses it
	 * for the rule at y=36 near the page bottom.
	 */
	private static void drawLine(PdfWriter writer, int x1, int y1, int x2, int y2) {
		PdfContentByte canvas = writer.getDirectContent();
		canvas.setColorStroke(new BaseColor(102,51,153));
		canvas.fillStroke();
		canvas.moveTo(x1, y1);
		canvas.lineTo(x2, y2);
		canvas.closePathStroke();
	}

	@SuppressWarnings("unused")
	private static void addLogo(PdfWriter writer,Document document,String url,int x,int y){

		try {

			PdfContentByte contentByte = writer.getDirectContent();
			PdfTemplate template = contentByte.createTemplate(50,20);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			Image myImg = Image.getInstance(url);
			myImg.setBackgroundColor(BaseColor.WHITE);
			myImg.scaleToFit(50,20);
			myImg.setAbsolutePosition(x, y);
			document.add(myImg);
		} catch (DocumentException e) {}
		catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only reorders the arguments for the other overload, so both call styles in generateReport
	 * reach the same drawing code.
	 */
	private static void drawHeader(Document document,PdfWriter writer,String duration,boolean addPage,OnmsNode node,String url) {
		drawHeader(document,writer,addPage,node,url,duration);
	}

	/**
	 * Draws a purple band across the top of the page with the report duration, the node's serial
	 * number and the current time, plus a logo above the band and a rule near the bottom. When
	 * addPage is set, the page is advanced first. The text is written on the direct canvas, so it
	 * does not move the document's flowing position.
	 */
	private static void drawHeader(Document document,PdfWriter writer,boolean addPage,OnmsNode node,String url,String duration) {

		if(addPage)
			document.newPage();
		if(duration!=null) {
			// Maps the code to a label whose leading space joins it to "Report Duration". "1d",
			// "1w" and "1m" become Day, Week and Month, and every other non-null code, "1h"
			// included, becomes " 1 Hour".
			if("1d".equalsIgnoreCase(duration)) {
				duration=" 1 Day";
			}else if("1w".equalsIgnoreCase(duration)) {
				duration=" 1 Week";
			}else if("1m".equalsIgnoreCase(duration)) {
				duration=" 1 Month";
			}else {
				duration=" 1 Hour";
			}
		}
		PdfContentByte canvas = writer.getDirectContent();
		// The band runs from y=750 to 770 across the full 612-point width. The logo goes at y=770,
		// just above it.
		canvas.rectangle(0, 750, 612, 20);
		canvas.setRGBColorFill(102,51,153);
		canvas.fill();
		drawLine(writer, 0, 36, 612, 36);
		addLogo(writer,document,url ,0, 770);
		// The fill colour is white so the text shows on the purple band. It is set back to black
		// after the text so later drawing does not come out white.
		canvas.setRGBColorFill(255, 255, 255);
		com.itextpdf.text.Font valueFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 10, com.itextpdf.text.Font.BOLD);
		Phrase p = new Phrase("Report Duration"+duration, valueFont);
		ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT,p,40, 755, 0);

		Phrase p1 = new Phrase(node.getAssetRecord().getSerialNumber(), valueFont);
		ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,p1,300, 755, 0);

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String de = dateFormat.format(date);

		Phrase p2 = new Phrase(de, valueFont);
		// The timestamp is right-aligned 20 points inside the document's right margin.
		ColumnText.showTextAligned(canvas, Element.ALIGN_RIGHT,p2,document.right()-20, 755, 0);

		canvas.setRGBColorFill(0, 0, 0);
		// Two spacer blocks push the flowing content, such as the property table, below the header
		// band.
		drawSpace(document,writer);
		drawSpace(document,writer);
	}

	private static void drawSpace(Document document,PdfWriter writer) {
		PdfPTable invTable=invTable();
		try {
			document.add(invTable);
			document.add(Chunk.NEWLINE);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a remote node's property table and a 700x200 wireless throughput chart at y=450,
	 * leaving the lower slots of the page for the link charts.
	 */
	private static void buildPDF(Document document,PdfWriter writer,OnmsNode node,String duration) {

		PdfPTable table = PdfReportGenerator.createTable(node,true);
		try {
			document.add(table);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		PdfPTable invTable=invTable();
		try {
			document.add(invTable);
			document.add(Chunk.NEWLINE);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		JFreeChart chart1 = createThroughputData(node, "txthroughput,rxthroughput", "Throughput(Wireless)",duration);
		PdfReportGenerator.writeChartToPDF(chart1, writer, document, 700, 200, 20, 450);
	}
	/**
	 * Returns a borderless two-column row of blank text. Adding it to the document moves the
	 * flowing content down by one row.
	 */
	private static PdfPTable invTable() {
		PdfPTable table = new PdfPTable(2);
		PdfPCell cellOne = new PdfPCell(new Phrase("         "));
		PdfPCell cellTwo = new PdfPCell(new Phrase("         "));
		cellOne.setBorder(0);
		cellTwo.setBorder(0);
		table.addCell(cellOne);
		table.addCell(cellTwo);
		return table;
	}

	/**
	 * Builds a query for comma-separated attributes of the node's SNMP resource, covering the
	 * chosen duration in five-minute steps. The first character of the duration must be a digit,
	 * or Integer.parseInt throws. The second character picks the unit. Example: "2w" gives d=2 and
	 * c="w", so the window is 2*7*24 hours ending five minutes before now.
	 */
	private static QueryRequest requestData(int nodeId,String attribute,String duration) {
		QueryRequest request = new QueryRequest();
		long step = 300000;
		int d = Integer.parseInt(duration.charAt(0)+"");
		String c = duration.trim().charAt(1)+"";
		System.out.println(d+" "+c);
		// The window ends one step (five minutes) before the current time.
		long end = System.currentTimeMillis() - (step);
		long hour = 60 * 60 * 1000;
		// This one-hour window stays in place when the unit is none of d, w or m, so "1h" and any
		// unknown unit both query one hour.
		long start = end - hour;			     
		if("d".equalsIgnoreCase(c)) {
			// A count of 0 is treated as 1 for each unit.
			hour = hour * 24 * ((d==0)?1:d);
			c = d+"Days";
			start = end - hour;		
		}else if("w".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?7:(d*7));
			c = d+"Weeks";
			start = end - hour;
		}else if("m".equalsIgnoreCase(c)) {
			// A month is counted as 30 days. "1m" gives 30*24*3,600,000 = 2,592,000,000 ms.
			hour = hour * 24 * ((d==0)?30:(d*30));
			c = d+"Month";
			start = end - hour;		
		}
		request.setStart(start);
		request.setEnd(end);
		// A start before the epoch is clamped to 0.
		if(request.getStart() < 0)
			request.setStart(0L);
		request.setStep(step);
		request.setMaxRows(0);
		request.setRelaxed(false);
		String[] attributes = attribute.split(",");
		String resourceId = "node["+nodeId+"].nodeSnmp[]";			
		List<Source> sources = new ArrayList<Source>();
		// Each attribute name becomes one averaged, non-transient source, with the name reused for
		// the other name arguments. "txthroughput,rxthroughput" yields two sources, so the
		// response has two columns in that order.
		for(String att : attributes) {
			Source source = new Source(att,resourceId,att,att,false);
			source.setFallbackAttribute("");
			source.setAggregation("AVERAGE");
			sources.add(source);
		}
		request.setSources(sources);
		return request;
	}

	/**
	 * Uses the same time window rules as requestData, but queries the response-time resource for
	 * the given IP. A single transient source labelled "ICMP" feeds a non-transient expression
	 * labelled "RT" that divides it by 1000.
	 */
	private static QueryRequest requestICMPData(int nodeId,String attribute,String duration) {
		QueryRequest request = new QueryRequest();
		long step = 300000;
		int d = Integer.parseInt(duration.charAt(0)+"");
		String c = duration.trim().charAt(1)+"";
		System.out.println(d+" "+c);
		long end = System.currentTimeMillis() - (step);
		long hour = 60 * 60 * 1000;
		long start = end - hour;			     
		if("d".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?1:d);
			c = d+"Days";
			start = end - hour;		
		}else if("w".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?7:(d*7));
			c = d+"Weeks";
			start = end - hour;
		}else if("m".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?30:(d*30));
			c = d+"Month";
			start = end - hour;		
		}
		request.setStart(start);
		request.setEnd(end);
		if(request.getStart() < 0)
			request.setStart(0L);
		request.setStep(step);
		request.setMaxRows(0);
		request.setRelaxed(false);
		String resourceId = "node["+nodeId+"].responseTime["+attribute+"]";	
		List<Source> sources = new ArrayList<Source>();
		Source source = new Source("ICMP",resourceId,"icmp","icmp",false);
		source.setFallbackAttribute("");
		source.setAggregation("AVERAGE");
		source.setTransient(true);
		Expression expression = new Expression();
		expression.setExpression("(ICMP / 1000)");
		expression.setTransient(false);
		expression.setLabel("RT");
		List<Expression> expressions = new ArrayList<>();
		expressions.add(expression);
		request.setExpressions(expressions);
		sources.add(source);
		request.setSources(sources);
		return request;
	}

	/**
	 * Uses the same time window rules as requestData, but reads the association resource keyed by
	 * the remote MAC with colons removed. One averaged source is added per comma-separated
	 * attribute.
	 */
	private static QueryRequest requestLinkData(int nodeId,String remoteMAC,String attStr,String duration){
		QueryRequest request = new QueryRequest();
		long step = 300000;
		int d = Integer.parseInt(duration.charAt(0)+"");
		String c = duration.trim().charAt(1)+"";
		System.out.println(d+" "+c);
		long end = System.currentTimeMillis() - (step);
		long hour = 60 * 60 * 1000;
		long start = end - hour;			     
		if("d".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?1:d);
			c = d+"Days";
			start = end - hour;		
		}else if("w".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?7:(d*7));
			c = d+"Weeks";
			start = end - hour;
		}else if("m".equalsIgnoreCase(c)) {
			hour = hour * 24 * ((d==0)?30:(d*30));
			c = d+"Month";
			start = end - hour;		
		}
		request.setStart(start);
		request.setEnd(end);
		if(request.getStart() < 0)
			request.setStart(0L);
		request.setStep(step);
		request.setMaxRows(0);
		request.setRelaxed(false);
		String[] attributes = attStr.split(",");
		String resourceId = "node["+nodeId+"].associndex["+remoteMAC+"]";			
		List<Source> sources = new ArrayList<Source>();
		for(String att : attributes) {
			Source source = new Source(att,resourceId,att,att,false);
			source.setFallbackAttribute("");
			source.setAggregation("AVERAGE");
			sources.add(source);
		}			
		request.setSources(sources);
		return request;
	}



	private static Document createDocument(OutputStream stream) throws DocumentException {
		// The page size is 612x792 points, US Letter size. Every absolute coordinate in this class
		// assumes this size.
		Rectangle pagesize = new Rectangle(612,792);
		Document document = new Document(pagesize);
		return document;
	}

	// This method creates a Writer with its Document
	private static PdfWriter createWriter(Document document, OutputStream stream) throws DocumentException {
		PdfWriter writer = null;
		try {
			// The writer must be attached to the document before open() is called, and open() must
			// come before any content is added. If either step throws, the exception is printed
			// and null is returned.
			writer = PdfWriter.getInstance(document, stream);
			document.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer;
	}

	/**
	 * Converts a tick count to "days:HH:MM:SS", dividing by 100 first so each tick is read as a
	 * hundredth of a second. Example: 8,640,123 ticks give 86,401 seconds, shown as "1:00:00:01".
	 * Days are not padded or wrapped.
	 */
	public static String converUpTime(long timeTicks) {
		StringBuilder builder = new StringBuilder();

		timeTicks = timeTicks / 100;

		long seconds = timeTicks % 60;
		long minutes = timeTicks / 60 % 60;
		long hours = timeTicks / 3600 % 24;
		long days = timeTicks / 86400;

		builder.append(days + ":");
		builder.append(String.format("%02d", hours) + ":");
		builder.append(String.format("%02d", minutes) + ":");
		builder.append(String.format("%02d", seconds));

		return builder.toString();
	}
	/**
	 * Lays out the node's properties as three label/value pairs per row in a six-column table.
	 * completeRow after every three pairs keeps the grid aligned, and blank label cells fill rows
	 * that have fewer real entries. The node's asset record, its geolocation, the IP config and
	 * the radio config are all read without null checks.
	 */
	private static PdfPTable createTable(OnmsNode node,boolean isRemote) {

		float[] columnwidth = {10,10,10,10};		
		PdfPTable table = new PdfPTable(6);		
		PdfPCell cell11 = addLabel("System Name");
		table.addCell(cell11);

		PdfPCell cell12 = addValue(node.getSysName());
		table.addCell(cell12);

		PdfPCell cell31 = addLabel("Hardware Version");
		table.addCell(cell31);

		// The hardware version cell always shows the same literal text, whatever node is passed
		// in.
		PdfPCell cell32 = addValue("VER 3.0");
		table.addCell(cell32);

		PdfPCell cell41 = addLabel("Model");
		table.addCell(cell41);

		PdfPCell cell42 = addValue(node.getAssetRecord().getModelNumber());
		table.addCell(cell42);		
		table.completeRow();

		PdfPCell cell33 = addLabel("Firwmare Version");
		table.addCell(cell33);

		PdfPCell cell34 = addValue(node.getAssetRecord().getFirmware());
		table.addCell(cell34);

		PdfPCell cell43 = addLabel("IP Address");
		table.addCell(cell43);

		// The "IP Address" cell shows the node's label.
		PdfPCell cell44 =addValue(node.getLabel());
		table.addCell(cell44);

		PdfPCell cell51 = addLabel("Uptime");
		table.addCell(cell51);

		PdfPCell cell52 = addValue(converUpTime(node.getSysUptime()));
		table.addCell(cell52);		
		table.completeRow();

		PdfPCell cell53 = addLabel("Frequency");
		table.addCell(cell53);

		PdfPCell cell54 = addValue(node.getFrequency()+" MHz    ");
		table.addCell(cell54);

		PdfPCell cell61 = addLabel("GPS");
		table.addCell(cell61);

		// Latitude and longitude are joined with a comma and use the 6-point font so the longer
		// text fits in its cell.
		PdfPCell cell62 = addLongValue(node.getAssetRecord().getGeolocation().getLatitude()+","+node.getAssetRecord().getGeolocation().getLongitude());
		table.addCell(cell62);

		PdfPCell cell71 = addLabel("Channel");
		table.addCell(cell71);

		PdfPCell cell72 = addValue(node.getChannel()+"");
		table.addCell(cell72);		
		table.completeRow();

		PdfPCell cell73 = addLabel("Link Id");
		table.addCell(cell73);

		PdfPCell cell74 = addValue(node.getAssetRecord().getLinkId());
		table.addCell(cell74);

		PdfPCell cell81 = addLabel("SSID");
		table.addCell(cell81);

		PdfPCell cell82 = addValue(node.getSsid());
		table.addCell(cell82);

		PdfPCell cell91 = addLabel("");
		table.addCell(cell91);

		PdfPCell cell92 = addLabel("");
		table.addCell(cell92);		
		table.completeRow();

		PdfPCell cell93 = addLabel("RadioMode");
		table.addCell(cell93);

		// A radio mode of "sta" is shown as "SU", any other mode is upper-cased, and a null mode
		// gives an empty cell.
		if(node.getRadioMode()!=null) {
			if("sta".equalsIgnoreCase(node.getRadioMode())) {
				PdfPCell cell94 = addValue("SU");
				table.addCell(cell94);
			}else {
				PdfPCell cell94 = addValue(node.getRadioMode().toUpperCase());
				table.addCell(cell94);
			}
		}else {
			PdfPCell cell94 = addValue("");
			table.addCell(cell94);
		}

		PdfPCell cell101 = addLabel("Link Type");
		table.addCell(cell101);

		PdfPCell cell102 = addValue(node.getProductCode());
		table.addCell(cell102);

		PdfPCell cell111 = addLabel("Remote Partners");
		table.addCell(cell111);

		PdfPCell cell112 = addValue(node.getRemotePartners() +"");
		table.addCell(cell112);		
		table.completeRow();

		PdfPCell cell121 = addLabel("Ethernet MAC");
		table.addCell(cell121);

		PdfPCell cell122 = addValue(node.getMacAddress());
		table.addCell(cell122);		

		PdfPCell cell123 = addLabel("Wireless MAC");
		table.addCell(cell123);		

		PdfPCell cell124 = addValue(node.getWifiMacAddress());
		table.addCell(cell124);	

		PdfPCell cell125 = addLabel("");
		table.addCell(cell125);		

		PdfPCell cell126 = addLabel("");
		table.addCell(cell126);		
		table.completeRow();
		PdfPCell cell154 = addLabel("VLan Status");
		table.addCell(cell154);		

		// The VLAN status is an Integer rather than a Boolean, so it goes through
		// addLBooleanValue.
		PdfPCell cell155 = addLBooleanValue(node.getIpConfig().getVlanStatus());
		table.addCell(cell155);	
		PdfPCell cell127 = addLabel("MAC ACL");
		table.addCell(cell127);		

		PdfPCell cell128 = addValue(node.getRadioConfig().getMacAclStatus());
		table.addCell(cell128);		

		PdfPCell cell211 = addLabel("ATPC Status");
		table.addCell(cell211);		

		PdfPCell cell212 = addBooleanValue(node.getRadioConfig().getAtpcStatus());
		table.addCell(cell212);	
		table.completeRow();
		PdfPCell cell213 = addLabel("ACS Status");
		table.addCell(cell213);		

		PdfPCell cell214 = addBooleanValue(node.getRadioConfig().getAcsStatus());
		table.addCell(cell214);		

		PdfPCell cell215 = addLabel("DCS Status");
		table.addCell(cell215);		

		PdfPCell cell216 = addBooleanValue(node.getRadioConfig().getDcsStatus());
		table.addCell(cell216);	

		PdfPCell cell113 = addLabel("DDRS Status");
		table.addCell(cell113);		

		PdfPCell cell114 = addBooleanValue(node.getRadioConfig().getDdrsStatus());
		table.addCell(cell114);
		table.completeRow();

		return table;
	}



	/**
	 * Labels use an 8-point Helvetica font and values use 7 points. Every cell is borderless, so
	 * the table reads as plain text.
	 */
	private static PdfPCell addLabel(String label) {
		com.itextpdf.text.Font lableFont =  new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 8, com.itextpdf.text.Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Phrase(label, lableFont));
		cell.setBorder(0);
		return cell;
	}

	private static PdfPCell addValue(String value) {
		com.itextpdf.text.Font valueFont =  new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 7, com.itextpdf.text.Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Phrase(value, valueFont));
		cell.setBorder(0);
		return cell;
	}

	private static PdfPCell addLongValue(String value) {
		com.itextpdf.text.Font valueFont =  new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 6, com.itextpdf.text.Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Phrase(value, valueFont));
		cell.setBorder(0);
		return cell;
	}

	/**
	 * Shows "Enable" only for the cached Boolean.TRUE instance, "Disable" for any other non-null
	 * value and "Unknown" for null.
	 */
	private static PdfPCell addBooleanValue(Boolean value) {
		com.itextpdf.text.Font valueFont =  new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 6, com.itextpdf.text.Font.NORMAL);
		String v="Unknown";
		if(value!=null) {
			if(value==Boolean.TRUE) {
				v="Enable";
			}else {
				v="Disable";
			}
		}

		PdfPCell cell = new PdfPCell(new Phrase(v, valueFont));
		cell.setBorder(0);
		return cell;
	}

	/**
	 * Shows "Enable" when the unboxed value equals 1, "Disable" for any other non-null number and
	 * "Unknown" for null.
	 */
	private static PdfPCell addLBooleanValue(Integer value) {
		com.itextpdf.text.Font valueFont =  new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 6, com.itextpdf.text.Font.NORMAL);
		String v="Unknown";
		if(value!=null) {
			if(value==1) {
				v="Enable";
			}else {
				v="Disable";
			}
		}

		PdfPCell cell = new PdfPCell(new Phrase(v, valueFont));
		cell.setBorder(0);
		return cell;
	}

	/**
	 * Plots the raw values of two throughput columns, with no deltas, over every timestamp, plus a
	 * third "Total" series that is their sum. NaN readings count as 0, so samples 3.5 and NaN give
	 * Rx 3.5, Tx 0 and Total 3.5. The series labelled "Rx" takes the first column and "Tx" the
	 * second.
	 */
	private static JFreeChart createThroughputData(OnmsNode node,String attribute,String title,String duration) {
		QueryRequest request = requestData(node.getId(), attribute,duration);
		QueryResponse queryResponse = null;
		try {
			queryResponse = service.query(request);
		} catch (MeasurementException e) {
			e.printStackTrace();
		}

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		TimeSeries series1 = new TimeSeries("Rx");
		TimeSeries series2 = new TimeSeries("Tx");
		TimeSeries series3 = new TimeSeries("Total");
		if(queryResponse!=null) {
			long[] timeStamps = queryResponse.getTimestamps();
			QueryResponse.WrappedPrimitive[] wrappedPrimitives = queryResponse.getColumns();
			QueryResponse.WrappedPrimitive primitive1 = wrappedPrimitives[0];
			double[] values = primitive1.getList();
			QueryResponse.WrappedPrimitive primitive2 = wrappedPrimitives[1];
			double[] values1 = primitive2.getList();		
			for(int i = 0; i < timeStamps.length; i++) {
				Millisecond date = new Millisecond(new Date(timeStamps[i]));
				double s1=0.0,s2=0.0;
				if(!Double.isNaN(values[i])) 
					s1 = values[i];
				if(!Double.isNaN(values1[i])) 
					s2 = values1[i];
				series1.add(date, s1);
				series2.add(date, s2);
				series3.add(date,s1+s2);
			}
		}
		dataset.addSeries(series1);
		dataset.addSeries(series2);
		dataset.addSeries(series3);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title,"Date","In Mbps",dataset);
		chart.getTitle().setFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getLegend().setItemFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getXYPlot().getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYPlot plot = chart.getXYPlot();

		// The check uses the Total series, so the fixed 0 to 100 axis is applied only when both
		// directions are zero throughout.
		if(series3.getMaxY()==0) {
			plot.getRangeAxis().setRange(0,100);
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		if(!"1d".equalsIgnoreCase(duration) && !"1h".equalsIgnoreCase(duration))
			format = new SimpleDateFormat("MMM-dd HH:mm");
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(format);
		plot.getRangeAxis().setLowerBound(0);
		plot.getRangeAxis().setAutoRange(false);
		plot.getRangeAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		plot.getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		renderer.setSeriesPaint( 0 , Color.RED );
		renderer.setSeriesPaint( 1 , Color.GREEN );
		renderer.setSeriesPaint( 2 , new Color(102,51,153) );
		renderer.setSeriesStroke( 0 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 1 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 2 , new BasicStroke( 1f ) );
		plot.setOutlinePaint(Color.WHITE);
		plot.setOutlineStroke(new BasicStroke(1.0f));

		plot.setRenderer(renderer);			

		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.black);
		return chart;
	}

	/**
	 * Charts one series per legend label, with series j taken from response column j and NaN
	 * plotted as 0. The response must have at least as many columns as labels, and at least two in
	 * any case, because columns 0 and 1 are also read directly. The axis range depends on whether
	 * all values are zero, on the negative flag and on the attribute list.
	 */
	private static JFreeChart createLinkData2(int node,String remoteMac,String attrStr,List<String> series,String title,String valueIn,String duration,boolean negative) {
		QueryRequest request = requestLinkData(node, remoteMac,attrStr,duration);
		QueryResponse queryResponse = null;
		try {
			queryResponse = service.query(request);
		} catch (MeasurementException e) {
			e.printStackTrace();
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		List<TimeSeries> seriesList = new ArrayList<TimeSeries>();
		for(String s : series) {
			TimeSeries series1 = new TimeSeries(s);
			seriesList.add(series1);
		}
		boolean allValuesAreZero=true;
		if(queryResponse!=null) {
			long[] timeStamps = queryResponse.getTimestamps();
			QueryResponse.WrappedPrimitive[] wrappedPrimitives = queryResponse.getColumns();
			List<double[]> wrappedPrimList = new ArrayList<>();
			for(QueryResponse.WrappedPrimitive primitive : wrappedPrimitives) {
				wrappedPrimList.add(primitive.getList());
			}
			QueryResponse.WrappedPrimitive primitive1 = wrappedPrimitives[0];
			double[] values = primitive1.getList();
			QueryResponse.WrappedPrimitive primitive2 = wrappedPrimitives[1];
			double[] values1 = primitive2.getList();
			for(int i = 0; i < timeStamps.length; i++) {
				Millisecond date = new Millisecond(new Date(timeStamps[i]));			
				for(int j=0;j<seriesList.size();j++) {
					double s1=0.0;
					double[] dv = wrappedPrimList.get(j);
					if(!Double.isNaN(dv[i])) 
						s1 = dv[i];
					if(s1!=0) {
						allValuesAreZero=false;
					}
					seriesList.get(j).add(date, s1);
				}
			}
		}
		// maxY is the highest value across all series. It sets the axis top when the chart has
		// non-zero data and is not negative.
		double maxY=0.0;
		for(TimeSeries se : seriesList) {
			dataset.addSeries(se);
			if(se.getMaxY()> maxY)
				maxY=se.getMaxY();
		}
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title,"Date",valueIn,dataset);
		chart.getTitle().setFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getLegend().setItemFont(new Font("Times New Roman", Font.PLAIN, 10));
		chart.getXYPlot().getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYPlot plot = chart.getXYPlot();
		// With no data, negative charts (the RSSI ones) get -100 to 0. The bit-error pair gets 0
		// to 100, and the other link charts get 0 to 50.
		if(allValuesAreZero) {
			if(negative) {
				plot.getRangeAxis().setRange(-100,0);
			}else {
				if("lerr,rerr".equalsIgnoreCase(attrStr)) {
					plot.getRangeAxis().setRange(0,100);
				}else {
					plot.getRangeAxis().setRange(0,50);
				}
			}			
		}else {
			if(!negative) {
				// Adds a quarter of the peak as headroom, truncated to an int. Example: maxY=23
				// gives add=(int)5.75=5, so the axis runs from 0 to 28.
				int add = (int) (maxY * (.25));
				plot.getRangeAxis().setRange(0, (maxY+add));
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		if(!"1d".equalsIgnoreCase(duration) && !"1h".equalsIgnoreCase(duration))
			format = new SimpleDateFormat("MMM-dd HH:mm");
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(format);
		// Unlike the other builders, this one does not pin the lower bound to 0, so negative
		// readings such as RSSI remain visible when the range is left to auto-ranging.
		plot.getRangeAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		plot.getDomainAxis().setLabelFont(new Font("Times New Roman", Font.PLAIN, 10));
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		// Only the first two series get explicit colours and strokes, which covers the two-label
		// legends passed in by generateReport.
		renderer.setSeriesPaint( 0 , Color.RED );
		renderer.setSeriesPaint( 1 , Color.GREEN );
		renderer.setSeriesStroke( 0 , new BasicStroke( 1f ) );
		renderer.setSeriesStroke( 1 , new BasicStroke( 1f ) );
		plot.setOutlinePaint(Color.WHITE);
		plot.setOutlineStroke(new BasicStroke(1.0f));

		plot.setRenderer(renderer);			

		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.black);
		return chart;
	}
}
