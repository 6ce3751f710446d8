/*
 * Builds FAQ list rows from Faq objects, filling a question, an answer and an underlined header
 * into a recycled row layout. A view holder kept in each row's tag avoids repeated view lookups,
 * and whether the header shows depends only on the row's position.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import java.util.List;

import model.Faq;

public class FaqAdapter extends ArrayAdapter<Faq> {

    Context context;
    List<Faq> faqRows;

    public FaqAdapter(Context context, List<Faq> faqRows) {
        super(context, R.layout.row_faq, faqRows);
        this.context = context;
        this.faqRows = faqRows;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FaqViewHolder holder;
        if (convertView == null) {

            // New rows get a holder stored as their tag, and recycled rows reuse it, so the
            // holder's three views always belong to the row being filled.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq, null);
            holder = new FaqViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (FaqViewHolder) convertView.getTag();
        }

        holder.questionText.setText(faqRows.get(position).getQuestion());
        holder.answerText.setText(faqRows.get(position).getAnswer());
        holder.headerText.setText(faqRows.get(position).getHeader());
        String text = faqRows.get(position).getHeader();
        SpannableString content = new SpannableString(text);
        // The underline span runs from index 0 to the header's length, covering all of it, and an
        // empty header gets an empty span. Setting this spanned text replaces the plain header set
        // just above.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        holder.headerText.setText(content);
        // Only the first row of each section shows its header
        if(position == 0 || position == 3 || position == 4){
            holder.headerText.setVisibility(View.VISIBLE);
        }else{
            holder.headerText.setVisibility(View.GONE);
        }

        return convertView;

    }

    class FaqViewHolder {
        TextView questionText, answerText, headerText;
        FaqViewHolder(View v) {
            questionText = (TextView) v.findViewById(R.id.tv1);
            answerText = (TextView) v.findViewById(R.id.tv2);
            headerText = (TextView) v.findViewById(R.id.header);
        }
    }
}
